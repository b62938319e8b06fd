/*
 * Runs one workout on screen, step by step. It asks WorkoutPresenter for the current position in a
 * program day, then shows one of four panels: a circuit intro, a reps or reps-and-weight panel, a
 * timed set with a countdown, or a rest countdown, next to the exercise video, a list of steps or
 * a no-video note. Each result from startWorkout, didTapNextExercise or onCircuitFinished goes
 * through configDataExercise, which fills every panel and decides whether a rest should reopen.
 * State shared between steps is split between fields of the activity (indices and timer
 * remainders) and values kept by the presenter under keys such as SET_TIMER, resetWorkout,
 * introAvailable and "ChangeReps" followed by the step indices. Countdowns are paused, and their
 * remaining time saved, in onPause and tapBack, and they are restarted from those saved values in
 * onStart, onRestart or when the stop dialog is dismissed.
 */
package com.t.android_smartfitness.Workout.presentation.activities

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.VideoView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.squareup.otto.Subscribe
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.fragment.LoadingScreen
import com.t.android_smartfitness.Common.presentation.utils.BusProvider
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Common.presentation.utils.ImageLoader
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Workout.data.cloud.models.Circuits
import com.t.android_smartfitness.Workout.presentation.adapters.AdapterStepsListView
import com.t.android_smartfitness.Workout.presentation.dialogs.DataDialogo
import com.t.android_smartfitness.Workout.presentation.dialogs.DialogsWorkout
import com.t.android_smartfitness.Workout.presentation.presenter.RepsOrWeight
import com.t.android_smartfitness.Workout.presentation.presenter.WorkoutDataSource
import com.t.android_smartfitness.Workout.presentation.presenter.WorkoutPresenter
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationCircuit
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationCircuitWorkoutList
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationExercise
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationExerciseTypeE
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationNextExercise
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkout
import com.t.android_smartfitness.Workout.router.WorkoutRouter

import kotlin.math.ceil
import kotlin.math.ln

import pl.pawelkleczkowski.customgauge.CustomGauge

/**
 * Activity that drives one workout session. It serves as click listener for most buttons and as
 * the WorkoutDataSource that the presenter calls back when a circuit or the whole workout ends.
 */
class BaseWorkout : BaseActivity(), View.OnClickListener, WorkoutDataSource {
    lateinit var start: ImageButton
    lateinit var baselistView: NestedScrollView
    lateinit var back: ImageButton
    lateinit var next: ImageButton
    lateinit var repetitionsLayout : LinearLayout
    lateinit var reps: TextView
    lateinit var repsweight : TextView
    lateinit var weightreps : TextView
    lateinit var weightTimeReps : TextView
    lateinit var timerTextView: TextView
    lateinit var timerTextReset: TextView
    lateinit var nextExercise: TextView
    lateinit var detailNext:TextView
    lateinit var parentNameExercise : RelativeLayout
    lateinit var inforExercise : RelativeLayout
    lateinit var nextReset : ImageButton
    lateinit var videoView: VideoView
    lateinit var imageVideo: ImageView
    lateinit var buttonMuteVideo: ImageView
    lateinit var progressVideo: ProgressBar
    lateinit var tipsButton : ImageButton
    lateinit var previousExercise: ImageButton
    lateinit var progressWorkout: ProgressBar
    lateinit var listWorkouts : ImageButton
    lateinit var listSteps : RecyclerView
    lateinit var extraReps : TextView
    lateinit var extraRepsWeight : TextView
    lateinit var extraWeight : TextView
    lateinit var extraWeightReps : TextView
    lateinit var layoutRepsW : LinearLayout
    lateinit var layoutWeightR : LinearLayout
    var number =0
    /**
     * Evaluated once, when the activity is built, while number is still 0, so this holds 1
     * whatever number becomes later.
     */
    val exercise = number + 1
    lateinit var layoutrepsTimerWeight : LinearLayout
    lateinit var layoutweightTimerReps : LinearLayout
    lateinit var layoutRepsWeight : RelativeLayout
    lateinit var timerWeightReps : RelativeLayout
    lateinit var cardInfoCircuit : CardView
    lateinit var noVideoAvailable : TextView
    lateinit var introCircuit : ConstraintLayout
    lateinit var progressBar: CustomGauge
    lateinit var progressBarReset: CustomGauge
    lateinit var loadingScreen : LoadingScreen
    lateinit var resetExerciseName: TextView
    lateinit var resetExercise: ConstraintLayout
    lateinit var afChangeListener: AudioManager.OnAudioFocusChangeListener
    lateinit var audioManager: AudioManager
    lateinit var numberCircuit:TextView
    lateinit var setReps:TextView
    lateinit var nameExerciseCurrent:TextView
    lateinit var nameCircuitCurrent:TextView
    lateinit var numberReps:TextView
    lateinit var  introText: TextView
    /**
     * Player handed over by the VideoView's prepared listener. It stays null until the first video
     * is prepared, and setVolume does nothing while it is null.
     */
    var mediaPlayer: MediaPlayer? = null
    var sound :Boolean = false
    /**
     * Full length in ms of the last exercise countdown started. The stop dialog's dismiss path
     * uses it to start the countdown again.
     */
    var timeCountOfSet: Long = 0
    var timer_start: Long = 0
    var timer_startReset: Long = 0
    /**
     * Only the latest countdown objects are kept, so cancel() reaches only the timer that was
     * started last.
     */
    var countDownTimer: CountDownTimer? = null
    var countDownTimerReset: CountDownTimer? = null
    /**
     * Initialised from timer_start while that is still 0. During a count it holds the remaining
     * ms, updated on each tick and saved by pauseTimer.
     */
    var timeLeftInMillis = timer_start
    /**
     * Full rest length in ms, reused by onRestart and the stop dialog to restart a rest that was
     * interrupted.
     */
    var timerOfResetSet : Long = 0
    /**
     * Remaining ms of the rest countdown, updated on each tick and saved by pauseTimeReset.
     */
    var timeLeftInMillisReset = timer_startReset
    var currentCircuitIndex = 0
    var circuitsSize = 0
    var timerRunning : Boolean = false
    var timerRunningReset : Boolean = false
    var tips : ArrayList<String> = arrayListOf()
    var programDay = ""
    var program_idTimer = ""
    var  finishWorkout :Boolean = false
    /**
     * Percent of the exercise countdown already elapsed, from 0 to 100, as drawn on progressBar.
     * timerReset plays the same role for the rest gauge.
     */
    var timerExercise = 0
    var timerReset = 0
    /**
     * exerciseIndex and directionIndex identify the step on screen. They form the suffix of the
     * per-step keys, so they must be set before any code reads or writes those keys.
     */
    var exerciseIndex = 0
    var directionIndex = 0
    var workoutPresentation: PresentationWorkout? = null
    var pCircuit : PresentationCircuit? = null
    var exercisePresentation: PresentationExercise? = null
    var positionReset = 0
    /**
     * Request code tested in onActivityResult. A result with this code and RESULT_OK closes the
     * screen.
     */
    var RESULT_EXIT = 0
    lateinit var presenter: WorkoutPresenter
    /**
     * The presenter must exist before startWorkout runs. The loading screen stays up until
     * setIntroUI, configDataExercise or the error path dismisses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.workout)
        // Keeps the display awake while a countdown or video runs without any touch.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Releases a player left from an earlier video before a new one is prepared.
        onStopMediaPlayer()
        loadingScreen = LoadingScreen()
        loadingScreen.show(supportFragmentManager, "")
        progressWorkout = findViewById(R.id.progressWorkout)
        videoView = findViewById<VideoView>(R.id.video)
        presenter = WorkoutPresenter(this)
        setStatusBarDark()
        startWorkout()
        start= findViewById(R.id.start)
        back=findViewById(R.id.back)
        next=findViewById(R.id.next)
        repetitionsLayout=findViewById(R.id.repetitionsLayout)
        timerTextView=findViewById(R.id.timer)
        parentNameExercise= findViewById(R.id.parentNameExercise)
        inforExercise = findViewById(R.id.inforExercise)
        nextExercise =findViewById(R.id.nextExercise)
        nameExerciseCurrent =findViewById(R.id.nameExercise)
        detailNext=findViewById(R.id.details)
        noVideoAvailable =findViewById(R.id.noVideoAvaible)
        previousExercise=findViewById(R.id.backExercise)
        cardInfoCircuit =findViewById(R.id.inforNextCircuit)
        nextReset = findViewById(R.id.nextReset)
        buttonMuteVideo=findViewById(R.id.muteVideo)
        progressVideo= findViewById(R.id.progressVideo)
        tipsButton=findViewById(R.id.tipsButton)
        listWorkouts =findViewById(R.id.listWorkouts)
        listSteps =findViewById(R.id.listSteps)
        timerWeightReps=findViewById(R.id.timerExerciseLayout)
        layoutrepsTimerWeight=findViewById<LinearLayout>(R.id.layoutrepsTimerWeight)
        layoutweightTimerReps=findViewById<LinearLayout>(R.id.layoutweightTimerReps)
        layoutRepsWeight=findViewById(R.id.layoutRepsWeightE)
        resetExercise=findViewById(R.id.resetExercise)
        introCircuit =findViewById(R.id.introCircuit)
        introText=findViewById(R.id.textIntro)
        timerTextReset =findViewById(R.id.timerTextReset)
        progressBar=findViewById(R.id.progressBar)
        // Both gauges start at 0 here because timerExercise and timerReset are still 0.
        progressBar.setValue(timerExercise)
        progressBarReset=findViewById(R.id.progressBarReset)
        progressBarReset.setValue(timerReset)
        back.setOnClickListener(this)
        start.setOnClickListener(this)
        nextReset.setOnClickListener(this)
        // After the first configDataExercise call this listener is replaced by one that goes to
        // introOrRestTimer. From then on, the R.id.next branch of onClick is reached only while
        // the intro from setIntroUI is showing.
        next.setOnClickListener(this)
        repetitionsLayout.setOnClickListener(this)
        layoutweightTimerReps.setOnClickListener(this)
        layoutrepsTimerWeight.setOnClickListener(this)
        buttonMuteVideo.setOnClickListener(this)
        tipsButton.setOnClickListener(this)
        listWorkouts.setOnClickListener(this)
        reps=findViewById(R.id.reps)
        weightreps=findViewById(R.id.weightreps)
        repsweight=findViewById(R.id.repsWeight)
        weightTimeReps=findViewById(R.id.weightTimeReps)
        extraReps=findViewById(R.id.extraReps)
        extraWeight=findViewById(R.id.extraWeight)
        extraRepsWeight=findViewById(R.id.extraRepsWeight)
        extraWeightReps=findViewById(R.id.extraWeightReps)
        layoutRepsW=findViewById(R.id.layoutRepsW)
        layoutWeightR=findViewById(R.id.layoutWeightR)
        imageVideo = findViewById(R.id.imgVideo)
        resetExerciseName=findViewById(R.id.nameresetExercise)
        layoutWeightR.setOnClickListener(this)
        layoutRepsW.setOnClickListener(this)
        previousExercise.setOnClickListener(this)
        numberCircuit=findViewById(R.id.numberCircuit)
        setReps=findViewById(R.id.setReps)
        nameCircuitCurrent=findViewById(R.id.circuitCurrent)
        numberReps=findViewById(R.id.numbereps)
        audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Only a permanent loss of audio focus is handled. The video is then muted and MUTEVIDEO
        // is saved as true, so the next video also starts muted. A transient loss leaves the sound
        // as it is.
        afChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                audioManager.abandonAudioFocus(afChangeListener)
                presenter.saveBoolean(ConstantsKey.MUTEVIDEO, true)
                buttonMuteVideo.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_volume_off_24))
                setVolume(0)
            }
        }
        // Timer flags from an earlier session are cleared here. onStart checks SET_TIMER to decide
        // whether to restart an exercise countdown.
        presenter.removeData(ConstantsKey.SET_TIMER)
        presenter.removeData(ConstantsKey.pauseTimer)
        // Makes long intro text scrollable inside its own TextView.
        introText.setMovementMethod(ScrollingMovementMethod())
    }
    /**
     * A missing "programDay" extra becomes "". The intro is shown only when the current circuit
     * has intro text, the position is its first exercise with directionIndex 0, and introView is
     * not set. introView is set once the user leaves an intro, so a rebuilt screen goes straight
     * to the exercise.
     */
    fun startWorkout() {
        programDay = intent.getStringExtra("programDay") ?: ""
        presenter.startWorkout(programDay, object :
            CommonModule.CompletionBlock<PresentationWorkout> {
            override fun onSuccess(result: PresentationWorkout) {
                if (result.currentCircuit.intro.isNotEmpty() && result.currentCircuit.exerciseIndex == 0
                    && result.currentCircuit.currentExercise.directionIndex == 0 && !presenter.getBoolean(ConstantsKey.introView)) {
                    setIntroUI(result)
                } else {
                    configDataExercise(result)
                }
            }
            // On failure the loading screen is closed and the error message is shown in a dialog.
            // The workout panels stay unfilled.
            override fun onError(error: Exception) {
                loadingScreen.dismiss()
                showDialogError(ErrorException("Error", error.message.toString()))
            }
        })
    }
    /**
     * Shows the circuit intro in place of an exercise. It does not change exerciseIndex or
     * directionIndex, and it sets introAvailable. While that flag is set, the next button and the
     * end of a countdown both lead back to configDataExercise for the same workout instead of
     * moving on.
     */
    fun setIntroUI(workout :PresentationWorkout) {
        workoutPresentation = workout
        currentCircuitIndex = workout.circuitIndex
        val currentExercise = workout.currentCircuit.currentExercise
        nameExerciseCurrent.text = "Intro"
        introCircuit.visibility = View.VISIBLE
        introText.text = workout.currentCircuit.intro
        // The details and name shown under the intro are those of the circuit's current exercise,
        // which is the first one to be done after the intro.
        detailNext.text = presenter.detailsExerciseCurrent(workout.currentCircuit.currentExercise)
        setTipsExercise(currentExercise.tips)
        enablePrevExerciseButton(workout)
        setVideoPlay(currentExercise)
        setInfoBar(workout)
        // introView is removed so that the intro counts as not yet seen until the user leaves it.
        presenter.removeData(ConstantsKey.introView)
        resetExercise.visibility = View.GONE
        layoutRepsWeight.visibility = View.GONE
        timerWeightReps.visibility = View.GONE
        repetitionsLayout.visibility = View.GONE
        presenter.saveBoolean(ConstantsKey.introAvailable, true)
        nextExercise.text = currentExercise.name
        showDataView()
        loadingScreen.dismiss()
    }
    /**
     * Central entry point for showing a step. The indices are copied into fields before
     * setRepsOrTime, because the set* methods build their "ChangeReps" and "ChangeWeight" keys
     * from exerciseIndex and directionIndex. If the order were swapped, the overrides of the
     * previous step would be read.
     */
    fun configDataExercise(workout :PresentationWorkout) {
        val exercise = workout.currentCircuit.currentExercise
        workoutPresentation = workout
        exercisePresentation = exercise
        currentCircuitIndex = workout.circuitIndex
        exerciseIndex = workout.currentCircuit.exerciseIndex
        circuitsSize = workout.circuits.size
        directionIndex = workout.currentCircuit.currentExercise.directionIndex
        pCircuit = workout.currentCircuit
        setTitleExercise(exercise.name)
        setRepsOrTime(exercise)
        setNextExerciseInfo(workout.currentCircuit.nextExercise)
        enablePrevExerciseButton(workout)
        setInfoBar(workout)
        // sound is cleared for an exercise and set again only by showResetTimerExercise when a
        // rest has a non-zero time.
        sound = false
        // The video spinner stays until the prepared listener in setVideoPlay hides it. The
        // branches without a video hide it at once.
        progressVideo.visibility = View.VISIBLE
        setVideoPlay(exercise)
        setTipsExercise(exercise.tips)
        loadingScreen.dismiss()
        // A rest is reopened only outside the intro and only while resetWorkout is set.
        // timerResetExercise sets that flag, and didTapNextExercise and onCircuitFinished remove
        // it before calling here, so this catches a rebuilt screen whose rest had not finished.
        if (!presenter.getBoolean(ConstantsKey.introAvailable))
        {
            if (presenter.getBoolean(ConstantsKey.resetWorkout)) {
                showResetTimerExercise(workout.currentCircuit)
            }
        }
        // From here on, next ends the current exercise by opening its rest, or leaves the intro,
        // instead of jumping straight to the following step.
        next.setOnClickListener {
            introOrRestTimer()
        }
    }
    fun onStopMediaPlayer(){
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }
    }
    /**
     * The list is kept so the tips dialog opened from onClick shows the tips of the current
     * exercise. An empty list hides the button.
     */
    fun setTipsExercise(tips: ArrayList<String>) {
       this.tips = tips
       if (tips.isNotEmpty()) {
           tipsButton.visibility = View.VISIBLE
       }else{
           tipsButton.visibility = View.GONE
       }
    }
    /**
     * Example: parentIndex 1, numberCircuits 4, circuitRep 3 and currentRepetition 0 give "Circuit
     * 2 of 4 • Lap 1 of 3". With circuitRep 1 the lap part is left out and the text is "Circuit 2
     * of 4".
     */
    fun setInfoBar(workout: PresentationWorkout){
        val circuitInfo = if (workout.currentCircuit.circuitRep > 1) {
            val lap = workout.currentCircuit.currentRepetition+1
            if (lap == 1){
                "Circuit ${workout.currentCircuit.parentIndex+1} of ${workout.numberCircuits} \u2022 Lap ${lap} of ${workout.currentCircuit.circuitRep}"
            }else{
               "Circuit ${workout.currentCircuit.parentIndex+1} of ${workout.numberCircuits} \u2022 Lap ${lap} of ${workout.currentCircuit.circuitRep}"
            }

        }else{
            "Circuit ${workout.currentCircuit.parentIndex+1} of ${workout.numberCircuits}"
        }
        numberCircuit.text = circuitInfo
        nameCircuitCurrent.text = "Circuit: ${workout.currentCircuit.circuitName}"
    }
    /**
     * position true moves forward and false moves back, as the back-exercise button does. Both
     * countdowns are reset first, so no timer from the old step can fire its onFinish after the
     * new step is shown.
     */
    fun didTapNextExercise(position: Boolean) {
        resetTimer()
        resetCountSet()
        // The indices are joined as digits, not added: exerciseIndex 3 and directionIndex 1 give
        // "31", and exerciseIndex 0 keeps its digit ("01"), as in the "ChangeReps" keys.
        val stepId ="$exerciseIndex${directionIndex }"
        presenter.didTapNextExerciseOrPreview(position,stepId, object :
            CommonModule.CompletionBlock<PresentationWorkout> {
            // resetWorkout is removed before configDataExercise runs, so the new step opens on its
            // exercise and not on a rest.
            override fun onSuccess(result: PresentationWorkout) {
                presenter.removeData(ConstantsKey.resetWorkout)
                configDataExercise(result)
            }
            // A failed move leaves the current step and its reset timers on screen as they are.
            override fun onError(error: Exception) {
            }
        })
    }
    /**
     * Once the whole workout is done, control moves to the circuit preview for the same program.
     */
    override fun completionWorkout(pWorkout: PresentationWorkout) {
        WorkoutRouter.toGoWorkoutCircuitPreview(this,pWorkout.program_id,pWorkout)
    }
    /**
     * Hides both the video and its thumbnail.
     */
    fun setVideo(){
        videoView.visibility = View.GONE
        imageVideo.visibility = View.GONE
    }
    override fun onCircuitFinished(pWorkout: PresentationWorkout,positionExercise:Boolean) {
        // The new circuit is shown after 500 ms. Its intro is shown only when moving forward into
        // the first lap. As after any other step, the rest just left is not reopened there.
        Handler().postDelayed({
            presenter.removeData(ConstantsKey.resetWorkout)
            pWorkout?.let {
                if (positionExercise) {
                    if (pWorkout.currentCircuit.intro.isNotEmpty() && (pWorkout.currentCircuit.currentRepetition + 1) == 1) {
                        setIntroUI(pWorkout)
                    } else {
                        configDataExercise(pWorkout)
                    }
                }else{
                    configDataExercise(it)
                }
            }
        },500)
    }
    /**
     * The button is hidden only at the very first step, where circuitIndex, exerciseIndex and
     * directionIndex are all 0 or less. Example: circuitIndex 0 and exerciseIndex 1 keep it
     * visible. INVISIBLE keeps its space in the layout, so nothing around it moves.
     */
    fun enablePrevExerciseButton(pWorkout: PresentationWorkout) {
        val enabled = !(pWorkout.circuitIndex <= 0 && pWorkout.currentCircuit.exerciseIndex <= 0 && pWorkout.currentCircuit.currentExercise.directionIndex <= 0)
        previousExercise.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }
    /**
     * Dispatches by view id. Dialog id 1 edits reps and id 2 edits weight, and
     * didChangeExerciseProps treats 2 as weight and anything else as reps. R.id.next is handled
     * here only until configDataExercise replaces its listener.
     */
    override fun onClick(v:View?) {
        if (v?.id ==R.id.next) {
            introOrNextExercise()
        }else if (v?.id == R.id.back) {
            videoView.pause()
            tapBack()
        }  else if (v?.id ==R.id.repetitionsLayout || v?.id == R.id.layoutRepsW || v?.id ==R.id.layoutrepsTimerWeight) {
            showDialogChange(1)
        }else if (v?.id ==R.id.layoutweightTimerReps || v?.id==R.id.layoutWeightR) {
            showDialogChange(2)
        }else if (v?.id == R.id.backExercise) {
            didTapNextExercise(false)
        }else if (v?.id ==R.id.nextReset){
            // Skipping a rest marks the rest timer as off before moving on. The countdown itself
            // is cancelled by resetTimer inside didTapNextExercise.
            presenter.saveDataTimerUI(ConstantsKey.SET_TIMER_RESET, false)
            introOrNextExercise()
        } else if (v?.id ==R.id.muteVideo){
            muteOrUnmute()
        } else if (v?.id == R.id.tipsButton){
            DialogsWorkout( object  : DataDialogo {
                override fun changeOfDialog(number: Int,id:Int) {
                }
                override fun dismissDialog() {
                }
                override fun stopWorkout() {
                }
            }).showDialogsWithTips(this,tips)
        }else if (v?.id == R.id.listWorkouts){
            // Opening the workout list during a rest sets goToWorkoutList. On return, onRestart
            // sees it together with resetWorkout and rebuilds the screen.
            if (presenter.getBoolean(ConstantsKey.resetWorkout)){
                presenter.saveBoolean("goToWorkoutList",true)
            }
            // Nothing happens until the presenter holds a start response. The list screen gets the
            // current indices and the circuit count taken from that response.
            val responseStartWorkout = presenter.startWorkoutResponse
            if (responseStartWorkout != null) {
                WorkoutRouter.toGoListWorkouts(
                    this,
                    programDay,
                    currentCircuitIndex,
                    directionIndex,
                    exerciseIndex,
                    circuitsSize,
                    responseStartWorkout
                )
            }
        }
    }
    /**
     * While an intro is showing, the first tap shows the exercise behind it without moving
     * forward. introView is saved so that a rebuilt screen does not show the intro again. In any
     * other case the workout moves to the next step.
     */
    fun introOrNextExercise(){
       if (presenter.getBoolean(ConstantsKey.introAvailable)) {
           workoutPresentation?.let { configDataExercise(it) }
           presenter.saveBoolean(ConstantsKey.introView, true)
           presenter.removeData(ConstantsKey.introAvailable)
       } else {
           didTapNextExercise(true)
       }
    }
    /**
     * Same intro handling as introOrNextExercise, but after an exercise it opens the rest of the
     * current circuit. The rest's onFinish then calls introOrNextExercise to move on.
     */
    fun introOrRestTimer(){
        if (presenter.getBoolean(ConstantsKey.introAvailable)) {
            workoutPresentation?.let { configDataExercise(it) }
            presenter.saveBoolean(ConstantsKey.introView, true)
            presenter.removeData(ConstantsKey.introAvailable)
        } else {
            workoutPresentation?.let { showResetTimerExercise(it.currentCircuit) }
        }
    }
    /**
     * Whichever countdown is marked as running is paused, with its remaining time saved, before
     * the stop dialog opens. Dismissing the dialog starts it again from that saved remainder.
     */
    fun tapBack() {
        if (presenter.getDataTimeUI(ConstantsKey.SET_TIMER)){
            pauseTimer()
        }
        if (presenter.getDataTimeUI(ConstantsKey.SET_TIMER_RESET)){
            pauseTimeReset()
        }
        showDialogStopWorkout()
    }
    /**
     * Starts the rest countdown for timer ms. If pauseTimeReset saved a remainder for this step,
     * the count continues from that remainder instead. Example key: exerciseIndex 2 and
     * directionIndex 0 give "timerWorkoutList20".
     */
    fun timerResetExercise(timer:Long) {
        timerOfResetSet= timer
        timeLeftInMillisReset = timer
        val timerProgressReset =  presenter.getTimeProgress("timerWorkoutList" + exerciseIndex + directionIndex)
        if (timerProgressReset != 0L){
            timeLeftInMillisReset = timerProgressReset
        }
        // Rest countdown: progress is measured against the full rest time
        countDownTimerReset = object : CountDownTimer(timeLeftInMillisReset, 25L) {
            override fun onTick(millisUntilFinished: Long) {
                timeLeftInMillisReset = millisUntilFinished
                // Example: timer 30000 and 21000 ms left give (9000 / 30000) × 100 = 30. A resumed
                // rest therefore starts with its gauge part way filled.
                timerReset = ceil((timer - millisUntilFinished).toDouble() / timer * 100.0).toInt()
                progressBarReset.value = timerReset
                setTextViewTimer(timerTextReset, millisUntilFinished)
            }
            // The rest flag is set to false before introOrNextExercise, so the next step does not
            // think a rest is still running.
            override fun onFinish() {
                timerRunningReset = false
                progressBarReset.value = 100
                setTextViewTimer(timerTextReset, 0)
                presenter.saveDataTimerUI(ConstantsKey.SET_TIMER_RESET, false)
                introOrNextExercise()
            }
        }
        countDownTimerReset?.start()
        timerRunningReset = true
        // resetWorkout marks a rest in progress. configDataExercise, the workout-list button,
        // onRestart and resetTimer all read it.
        presenter.saveBoolean(ConstantsKey.resetWorkout,true)
        // The saved remainder has been used, so it is removed. The next fresh rest for this step
        // then starts from its full length.
        presenter.removeData("timerWorkoutList" + exerciseIndex + directionIndex)
    }
     /**
      * Stops the rest countdown and saves the remaining ms under the key of the current step,
      * which is the key that timerResetExercise reads. The video is paused together with the
      * timer.
      */
     fun pauseTimeReset(){
        countDownTimerReset?.cancel()
        timerRunningReset = false
        videoView.pause()
        presenter.saveTimerProgress("timerWorkoutList" + exerciseIndex + directionIndex,timeLeftInMillisReset)
    }
    /**
     * Cancels the rest countdown and sets its gauge and flag to zero or off. The saved remainder
     * is kept while resetWorkout is set, so a rest interrupted by a trip to the workout list can
     * still resume.
     */
    fun resetTimer() {
        countDownTimerReset?.cancel()
        progressBarReset.value = 0
        timeLeftInMillisReset = 0
        presenter.saveDataTimerUI(ConstantsKey.SET_TIMER_RESET, false)
        if (!presenter.getBoolean(ConstantsKey.resetWorkout)) {
            presenter.removeData("timerWorkoutList" + exerciseIndex + directionIndex)
        }
        timerReset = 0
    }
    /**
     * Shows whole seconds left, rounded up and taken modulo 60. Example: 12340 ms gives
     * ceil(12.34) = 13, and 75000 ms gives 15. Anything under 50 ms shows "0", so the text settles
     * at 0 at the end.
     */
    fun setTextViewTimer(textView : TextView , time:Long){
        if (time < 50){
            textView.text = "0"
            return
        }
        textView.text = (ceil((time / 1000.toDouble()) % 60)).toInt().toString()
    }
    /**
     * Starts the exercise countdown for timer ms, or from the remainder that pauseTimer saved
     * under EXERCISE_TIMER_PROGRESS. The gauge is measured against timer, so a resumed count keeps
     * its place.
     */
    fun timerExerciseCount(timer: Long) {
        timeCountOfSet = timer
        timeLeftInMillis = timer
        val timeProgressSet =  presenter.getTimeProgress(ConstantsKey.EXERCISE_TIMER_PROGRESS)
        if (timeProgressSet != 0L){
            timeLeftInMillis = timeProgressSet
        }
        // Exercise countdown: progress is measured against the full set time
        countDownTimer = object : CountDownTimer(timeLeftInMillis, 25L) {
            override fun onTick(millisUntilFinished: Long) {
                timeLeftInMillis = millisUntilFinished
                // Example: timer 45000 and 36000 ms left give ceil(20.0) = 20 percent.
                timerExercise = ceil((timer - millisUntilFinished).toDouble() / timer * 100.0).toInt()
                progressBar.value = timerExercise
                setIntervalTime(timerTextView, millisUntilFinished)
            }
            // When the set ends, the play icon comes back and SET_TIMER is removed before the rest
            // opens, so onPause and onStart no longer treat the set as running.
            override fun onFinish() {
                timerRunning = false
                progressBar.value = 100
                setIntervalTime(timerTextView, 0)
                presenter.removeData(ConstantsKey.SET_TIMER)
                start.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_play_24))
                introOrRestTimer()
            }
        }
        // timerRunning is what the start button checks to choose between pause and start.
        timerRunning = true
        countDownTimer?.start()
        // The saved remainder has been used, so a later fresh start counts the full set again.
        presenter.removeData(ConstantsKey.EXERCISE_TIMER_PROGRESS)
    }
    /**
     * Below 50 ms the text is "00:00". Otherwise the presenter formats the ms value, which is
     * narrowed to Int here.
     */
    fun setIntervalTime(textView: TextView, time:Long){
        if (time < 50){
            textView.text = "00:00"
            return
        }
         textView.text =  presenter.convertTimeCont(time.toInt())
    }
    /**
     * Stops the exercise countdown and saves the remaining ms, which timerExerciseCount reads on
     * the next start. SET_TIMER is left as it is, so callers decide whether the set counts as
     * running.
     */
    fun pauseTimer(){
            countDownTimer?.cancel()
            timerRunning = false
            presenter.saveTimerProgress(ConstantsKey.EXERCISE_TIMER_PROGRESS,timeLeftInMillis)
            videoView.pause()
    }
  /**
   * Full reset of the exercise timer. SET_TIMER, pauseTimer and the saved remainder are all
   * removed, so setTimeWeightReps takes its fresh-start branch next time.
   */
  fun resetCountSet(){
        countDownTimer?.cancel()
        progressBar.value = 0
        timeLeftInMillis = 0
        presenter.removeData(ConstantsKey.SET_TIMER)
        presenter.removeData(ConstantsKey.pauseTimer)
        start.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_play_24))
        presenter.removeData(ConstantsKey.EXERCISE_TIMER_PROGRESS)
    }
    /**
     * Video and exercise timer are paused while the reps or weight dialog is open. Confirming or
     * dismissing resumes only the video, and the set timer waits for the start button.
     */
    fun showDialogChange(id :Int){
        videoView.pause()
        val dialogs = DialogsWorkout( object  : DataDialogo {
            override fun changeOfDialog(number: Int,id:Int) {
                videoView.start()
                didChangeExerciseProps(number,id)
        }
            override fun dismissDialog() {
                videoView.start()
            }
            override fun stopWorkout() {
            }
        })
        if (presenter.getBoolean(ConstantsKey.SET_TIMER)){
            pauseTimer()
        }
        dialogs.showDialogChangeRepsWeight(this,id)
    }
  /**
   * Confirming stop leaves the screen and removes the timer and rest flags, so a new session does
   * not resume them. Dismissing restarts whichever countdown is flagged, from its full length or
   * from the remainder that tapBack saved.
   */
  fun showDialogStopWorkout(){
        val dialogs = DialogsWorkout( object  : DataDialogo {
            override fun stopWorkout() {
                onBackPressed()
                presenter.removeData(ConstantsKey.SET_TIMER)
                presenter.removeData(ConstantsKey.pauseTimer)
                presenter.removeData(ConstantsKey.resetWorkout)
            }
            override fun dismissDialog() {
                videoView.start()
                if (presenter.getDataTimeUI(ConstantsKey.SET_TIMER)){
                    videoView.start()
                    timerExerciseCount(timeCountOfSet)
                }
                if (presenter.getDataTimeUI(ConstantsKey.SET_TIMER_RESET)){
                    videoView.start()
                    timerResetExercise(timerOfResetSet)
                }
            }
            override fun changeOfDialog(number: Int,id:Int) {
            }
        })
          dialogs.showDialogStopWorkout(this)
    }
     fun setTitleExercise(name:String){
        nameExerciseCurrent.text =name
    }
    /**
     * Chooses the panel by exercise type. Only the mixed and timing branches remove
     * EXERCISE_TIMER_PROGRESS, so a timed exercise does not start from the remainder of an earlier
     * one. A type that matches none of the four branches leaves the panels as they were.
     */
    fun setRepsOrTime(pExercise :PresentationExercise){
        resetTimer()
        val type =pExercise.type
        if (type is PresentationExerciseTypeE.basicReps) {
            presenter.removeData(ConstantsKey.TIMER_RESET)
            setReps(type.reps,type.extraReps)
        } else if (type is PresentationExerciseTypeE.repsWithWeight) {
            presenter.removeData(ConstantsKey.TIMER_RESET)
            setRepsWithWeight(type.reps,type.weight,type.extraReps,type.extraWeight)
        }else if (type is PresentationExerciseTypeE.mixed) {
            presenter.removeData(ConstantsKey.EXERCISE_TIMER_PROGRESS)
            presenter.removeData(ConstantsKey.TIMER_RESET)
            setTimeWeightReps(type.reps,  type.weight, type.time,type.extraReps,type.extraWeight)
        }else  if (type is PresentationExerciseTypeE.timing) {
            presenter.removeData(ConstantsKey.EXERCISE_TIMER_PROGRESS)
            presenter.removeData(ConstantsKey.TIMER_RESET)
            setTime(type.time)
        }
    }
    /**
     * Reps and weight are handled the same way. A value saved for this step under "ChangeReps" or
     * "ChangeWeight" plus the indices comes first, is sent to the presenter when it differs from
     * the base, and is shown with its difference as the extra label. Example: saved 12 against
     * base 10 shows "12" and "+2".
     */
    fun setRepsWithWeight(repsP: Int, weight: Int,extraReps:Int,extraWeightP:Int) {
        resetTimer()
        val changeRepsP = presenter.getInt("ChangeReps" + exerciseIndex + directionIndex)
        if (changeRepsP != 0){
            if (changeRepsP != repsP){
                setChangeReps(changeRepsP)
            }
            val extras = extrasDifference(changeRepsP,repsP)
            repsweight.text=setNumberReps(changeRepsP)
            configData(extras,extraRepsWeight)
        }else{
            // With no saved value and extraReps 0, the base reps are shown with an empty extra
            // label.
            if (extraReps == 0){
                extraRepsWeight.text=""
                repsweight.text=setNumberReps(repsP)
            }else{
                val extras = extrasDifference(extraReps,repsP)
                if ((repsP + extraReps) == repsP ){
                    repsweight.text=setNumberReps(repsP)
                    presenter.saveInt("ChangeReps" + exerciseIndex + directionIndex,repsP)
                }else if (extraReps > repsP) {
                    repsweight.text=setNumberReps(extraReps)
                    presenter.saveInt("ChangeReps" + exerciseIndex + directionIndex,extraReps)
                }else{
                    val extras =  (repsP + extraReps) - extraReps
                    repsweight.text=setNumberReps(extras)
                    presenter.saveInt("ChangeReps" + exerciseIndex + directionIndex,extras)
                }
                configData(extras,extraRepsWeight)
            }
        }
        // Weight follows the same rules as reps but is shown unpadded. Example: weight 20 saved as
        // 25 shows "25" and "+5".
        val changeWeightP = presenter.getInt("ChangeWeight" + exerciseIndex + directionIndex)
        if (changeWeightP != 0){
            if (changeWeightP != weight){
                setChangeWeight(changeWeightP)
            }
            weightreps.text=changeWeightP.toString()
            val extras = extrasDifference(changeWeightP,weight)
            configData(extras,extraWeightReps)
        }else{
            if (extraWeightP == 0){
                extraWeightReps.text = ""
                weightreps.text = weight.toString()
            }else{
                if ((weight + extraWeightP) == weight ){
                    weightreps.text=weight.toString()
                    presenter.saveInt("ChangeWeight" + exerciseIndex + directionIndex,weight)
                }else if (extraWeightP > weight) {
                    weightreps.text=extraWeightP.toString()
                    presenter.saveInt("ChangeWeight" + exerciseIndex + directionIndex,extraWeightP)
                }else{
                    val extras =  (weight + extraWeightP) - extraWeightP
                    weightreps.text=extras.toString()
                    presenter.saveInt("ChangeWeight" + exerciseIndex + directionIndex,extras)
                }
            val extras = extrasDifference(extraWeightP,weight)
            configData(extras,extraWeightReps)
            }
        }
        // Reps-based screens use the ic_btn icon on next. Timed screens use ic_vector_next.
        next.setImageDrawable(resources.getDrawable(R.drawable.ic_btn))
        showDataView()
        layoutRepsWeight.visibility = View.VISIBLE
        introCircuit.visibility = View.GONE
        repetitionsLayout.visibility = View.GONE
        resetExercise.visibility = View.GONE
        timerWeightReps.visibility =View.GONE
    }
    /**
     * Mixed exercise: reps and weight follow the same saved-value rules as setRepsWithWeight, with
     * a timed set added. time is in seconds and becomes ms further down.
     */
    fun setTimeWeightReps(repsP: Int, weight: Int, time: Int, extraRepsp: Int, extraWeightP: Int) {
       resetTimer()
        // The set length is stored before any countdown starts, because the resume paths read
        // TIME_SET in seconds from the presenter.
        presenter.saveTimeSet(time)
        start.isEnabled= true
        val changeRepsP = presenter.getInt("ChangeReps" + exerciseIndex + directionIndex)
        if (changeRepsP != 0){
            if (changeRepsP != repsP){
                setChangeReps(changeRepsP)
            }
            val extras = extrasDifference(changeRepsP,repsP)
            configData(extras,extraReps)
            reps.text=setNumberReps(changeRepsP)
        }else{
            if (extraRepsp == 0){
                extraReps.text=""
                reps.text=setNumberReps(repsP)
            }else{
                val extras = extrasDifference(extraRepsp,repsP)
                configData(extras,extraReps)
                if ((repsP + extraRepsp) == repsP ){
                    reps.text=setNumberReps(repsP)
                    presenter.saveInt("ChangeReps" + exerciseIndex + directionIndex,repsP)
                }else if (extraRepsp > repsP) {
                    reps.text=setNumberReps(extraRepsp)
                    presenter.saveInt("ChangeReps" + exerciseIndex + directionIndex,extraRepsp)
                }else{
                    val extras =  (repsP + extraRepsp) - extraRepsp
                    reps.text=setNumberReps(extras)
                    presenter.saveInt("ChangeReps" + exerciseIndex + directionIndex,extras)
                }
            }
        }

        val changeWeightP = presenter.getInt("ChangeWeight" + exerciseIndex + directionIndex)
        if (changeWeightP != 0){
            if (changeWeightP != weight){
                setChangeWeight(changeWeightP)
            }
            val extras = extrasDifference(changeWeightP,weight)
            configData(extras,extraWeight)
            weightTimeReps.text=changeWeightP.toString()
        }else{
            if (extraWeightP == 0){
                extraWeight.text = ""
                weightTimeReps.text = weight.toString()
            }else{
                val extras = extrasDifference(extraWeightP,weight)
                if ((weight + extraWeightP) == weight ){
                    weightTimeReps.text=weight.toString()
                    presenter.saveInt("ChangeWeight" + exerciseIndex + directionIndex,weight)
                }else if (extraWeightP > weight) {
                    weightTimeReps.text=extraWeightP.toString()
                    presenter.saveInt("ChangeWeight" + exerciseIndex + directionIndex,extraWeightP)
                }else{
                    val extras =  (weight + extraWeightP) - extraWeightP
                    weightTimeReps.text=extras.toString()
                    presenter.saveInt("ChangeWeight" + exerciseIndex + directionIndex,extras)
                }
                configData(extras,extraWeight)
            }
        }
        timerRunning = false
        next.setImageDrawable(resources.getDrawable(R.drawable.ic_vector_next))
        progressBar.value = 0
        showDataView()
        repetitionsLayout.visibility = View.GONE
        layoutRepsWeight.visibility = View.GONE
        timerWeightReps.visibility = View.VISIBLE
        introCircuit.visibility = View.GONE
        layoutweightTimerReps.visibility = View.VISIBLE
        layoutrepsTimerWeight.visibility = View.VISIBLE
        resetExercise.visibility = View.GONE
        progressBar.value = 0
        // Example: time 45 gives 45000 ms.
        val timeConvert = time * 1000.toLong()
        // A set that was running, for example before a reps change rebuilt this panel, is
        // restarted from TIME_SET, and the saved remainder applies through timerExerciseCount. The
        // start button is bound again.
        if (presenter.getDataTimeUI(ConstantsKey.SET_TIMER)){
            val time = presenter.getTimeProgress(ConstantsKey.TIME_SET) * 1000.toLong()
            timerExerciseCount(time)
            startOrPauseCount(timeConvert)
        }else{
            // A paused set only gets its gauge redrawn. Example: 45000 ms total and 18000 ms left
            // give ceil(60.0) = 60 percent.
            if (presenter.getBoolean(ConstantsKey.pauseTimer)){
                val diff =
                    ((timeConvert - timeLeftInMillis).toFloat() / timeConvert) * 100.0
                progressBar.value = ceil(diff).toInt()
            }else{
                resetCountSet()
                setIntervalTime(timerTextView,timeConvert)
                timer_start = timeConvert
                startOrPauseCount(timeConvert)
                presenter.saveDataTimerUI(ConstantsKey.SET_TIMER, false)
            }
        }
    }
    /**
     * Basic reps: the same saved-value rules as setRepsWithWeight, shown zero-padded in setReps,
     * with the difference shown in numberReps.
     */
    fun setReps(repsP:Int,extraReps:Int){
        resetTimer()
        val changeReps = presenter.getInt("ChangeReps" + exerciseIndex + directionIndex)
        if (changeReps != 0){
            if (changeReps != repsP){
                setChangeReps(changeReps)
            }
            val extras = extrasDifference(changeReps,repsP)
            setReps.text=setNumberReps(changeReps)
            configData(extras,numberReps)
        }else{
            if (extraReps == 0){
                numberReps.text=""
                setReps.text=setNumberReps(repsP)
            }else{
                val extras = extrasDifference(extraReps,repsP)
                if ((repsP + extraReps) == repsP ){
                    setReps.text=setNumberReps(repsP)
                    presenter.saveInt("ChangeReps" + exerciseIndex + directionIndex,repsP)
                }else if (extraReps > repsP) {
                    setReps.text=setNumberReps(extraReps)
                    presenter.saveInt("ChangeReps" + exerciseIndex + directionIndex,extraReps)
                }else{
                    val extras =  (repsP + extraReps) - extraReps
                    setReps.text=setNumberReps(extras)
                    presenter.saveInt("ChangeReps" + exerciseIndex + directionIndex,extras)
                }
                configData(extras,numberReps)
            }
        }
        next.setImageDrawable(resources.getDrawable(R.drawable.ic_btn))
        showDataView()
        timerWeightReps.visibility = View.GONE
        introCircuit.visibility = View.GONE
        resetExercise.visibility = View.GONE
        layoutRepsWeight.visibility = View.GONE
        timerWeightReps.visibility = View.GONE
        repetitionsLayout.visibility = View.VISIBLE
    }

    /**
     * Timed-only exercise. Unlike setTimeWeightReps, it resets the set timer every time and waits
     * for the start button. Example: time 30 gives timer_start 30000 and 30000 ms shown through
     * setIntervalTime.
     */
    fun setTime(time: Int) {
        presenter.saveTimeSet(time)
        resetCountSet()
        start.isEnabled= true
        next.setImageDrawable(resources.getDrawable(R.drawable.ic_vector_next))
        progressBar.value =0
        showDataView()
        presenter.saveDataTimerUI(ConstantsKey.SET_TIMER, false)
        layoutrepsTimerWeight.visibility = View.GONE
        layoutweightTimerReps.visibility = View.GONE
        repetitionsLayout.visibility = View.GONE
        timerWeightReps.visibility = View.VISIBLE
        layoutRepsWeight.visibility = View.GONE
        resetExercise.visibility = View.GONE
        progressBar.value =0
        timer_start = time * 1000.toLong()
        introCircuit.visibility = View.GONE
        setIntervalTime(timerTextView,timer_start)
        startOrPauseCount(timer_start)
    }
   /**
    * Sends a reps value that was saved earlier to the presenter so that it applies to the current
    * exercise. The result and any error are ignored.
    */
   fun setChangeReps(reps:Int) {
        presenter.changeReps(reps, object :
            CommonModule.CompletionBlock<PresentationExercise> {
            override fun onSuccess(result: PresentationExercise) {
            }
            override fun onError(error: Exception) {
            }
        })
    }
  /**
   * Same as setChangeReps, for weight.
   */
  fun setChangeWeight(weight:Int) {
        presenter.changeWeight(weight, object :
            CommonModule.CompletionBlock<PresentationExercise> {
            override fun onSuccess(result: PresentationExercise) {
            }
            override fun onError(error: Exception) {
            }
        })
    }
    /**
     * Start toggles. A pause sets pauseTimer and removes SET_TIMER, so onPause and onStart leave
     * the set alone. A start marks SET_TIMER and counts from timeConvert, or from the remainder
     * that pauseTimer saved.
     */
    fun startOrPauseCount(timeConvert: Long) {
        start.setOnClickListener {
          if (timerRunning) {
              pauseTimer()
              start.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_play_24))
              presenter.removeData(ConstantsKey.SET_TIMER)
              presenter.saveBoolean(ConstantsKey.pauseTimer,true)
          }else {
              presenter.saveDataTimerUI(ConstantsKey.SET_TIMER, true)
                videoView.start()
              start.setImageDrawable(resources.getDrawable(R.drawable.ic_pause_1))
              timerExerciseCount(timeConvert)
          }
         }
    }
    /**
     * Pads single digits with a leading zero. Example: 5 gives "05" and 12 gives "12".
     */
    fun setNumberReps(repsP:Int): String {
        val reps = if (repsP < 10){
             "0$repsP"
        }else{
            "$repsP"
        }
        return reps
    }
    fun setNextExerciseInfo(pNextExercise: PresentationNextExercise){
        nextExercise.text = pNextExercise.name
        detailNext.text = pNextExercise.details
    }
    /**
     * Shows the rest that follows the circuit's current exercise, with the name of the next
     * exercise. The indices are taken from the circuit so the rest's remainder key matches the
     * step. restTime is in seconds.
     */
    fun showResetTimerExercise(pCircuit :PresentationCircuit) {
       this.pCircuit = pCircuit
        val nameExercise = pCircuit.nextExercise.name
        val restTime = pCircuit.currentExercise.restTime
        directionIndex = pCircuit.currentExercise.directionIndex
        exerciseIndex = pCircuit.exerciseIndex
         resetExerciseName.text = nameExercise
        if (restTime == 0)
        { sound = false
        }else{
         sound=true }
        repetitionsLayout.visibility = View.GONE
        timerWeightReps.visibility =View.GONE
        resetExercise.visibility = View.VISIBLE
        parentNameExercise.visibility = View.GONE
        layoutRepsWeight.visibility = View.GONE
        introCircuit.visibility = View.GONE
        inforExercise.visibility = View.INVISIBLE
        progressBar.value =0
        val timeConvert = restTime * 1000.toLong()
        // Only the rest timer is flagged as running, so onPause, onRestart and tapBack act on the
        // rest and not on the set.
        presenter.saveDataTimerUI(ConstantsKey.SET_TIMER_RESET, true)
        presenter.saveDataTimerUI(ConstantsKey.SET_TIMER, false)
        // Digits are joined with directionIndex first. Example: directionIndex 1 and exerciseIndex
        // 2 give 12.
        positionReset = "${pCircuit.currentExercise.directionIndex}${pCircuit.exerciseIndex}".toInt()
        timerResetExercise(timeConvert)
    }
    /**
     * id 2 changes weight and any other id changes reps. The saved override for this step is
     * removed, so the set* methods show the presenter's returned values. The changeWeightUI and
     * changeRepsUI flags tell setValuesExtras which extra label to overwrite.
     */
    fun didChangeExerciseProps(number: Int, id: Int) {
        if (id == 2) {
            presenter.changeWeight(number, object :
                CommonModule.CompletionBlock<PresentationExercise> {
                override fun onSuccess(result: PresentationExercise) {
                  presenter.removeData("ChangeWeight" + exerciseIndex + directionIndex)
                    presenter.saveBoolean("changeWeightUI",true)
                    setValuesExtras(result,2)
                }
                override fun onError(error: Exception) {
                }
            })
        } else {
            presenter.removeData("ChangeReps" + exerciseIndex + directionIndex)
            presenter.changeReps(number, object :
                CommonModule.CompletionBlock<PresentationExercise> {
                override fun onSuccess(result: PresentationExercise) {
                    presenter.saveBoolean("changeRepsUI",true)
                    setValuesExtras(result,1)
                }

                override fun onError(error: Exception) {
                }
            })
        }
    }
    /**
     * Redraws the panel for the exercise's type from the presenter's result. The extra label of
     * the changed value is then set straight from the result's extraReps or extraWeight, replacing
     * the difference that the set* method worked out.
     */
    fun setValuesExtras(pExercise: PresentationExercise, idChange : Int) {
        val type =pExercise.type
        if (type is PresentationExerciseTypeE.basicReps) {
            setReps(pExercise.reps,pExercise.extraReps)
            configData(pExercise.extraReps,numberReps)
        } else if (type is PresentationExerciseTypeE.mixed) {
            setTimeWeightReps(pExercise.reps,
                pExercise.weight,
                type.time,
                pExercise.extraReps,
                pExercise.extraWeight)
            if (presenter.getBoolean("changeRepsUI")){
                configData(pExercise.extraReps, extraReps)
                presenter.removeData("changeRepsUI")
            }
            if (presenter.getBoolean("changeWeightUI")){
                configData(pExercise.extraWeight, extraWeight)
                presenter.removeData("changeWeightUI")
            }
        }else if (type is PresentationExerciseTypeE.repsWithWeight) {
            setRepsWithWeight(pExercise.reps,pExercise.weight,pExercise.extraReps,pExercise.extraWeight)
            if (presenter.getBoolean("changeRepsUI")){
                configData(pExercise.extraReps, extraRepsWeight)
                presenter.removeData("changeRepsUI")
            }
            if (presenter.getBoolean("changeWeightUI")){
                configData(pExercise.extraWeight, extraWeightReps)
            }
        }
    }
     /**
      * Signed difference of the first value minus the second. Example: 12 and 10 give 2.
      */
     fun extrasDifference(numberOne:Int,numberTwo:Int): Int{
        val valueExtras = numberOne - numberTwo
        return valueExtras
     }
    /**
     * Positive values get a plus sign and negative values keep their minus sign. Example: 2 gives
     * "+2", -3 gives "-3", and 0 clears the label.
     */
    fun configData(extraNumber: Int,extraLabel:TextView){
        if (extraNumber != 0) { extraLabel.text = if (extraNumber > 0) {
            "+$extraNumber"
        } else {
            "$extraNumber"
        } } else {
            extraLabel.text = ""
        }
    }
    /**
     * Brings back the name, info and next-circuit card that the rest screen hides.
     */
    fun showDataView(){
        inforExercise.visibility = View.VISIBLE
        parentNameExercise.visibility = View.VISIBLE
        cardInfoCircuit.visibility = View.VISIBLE
    }
    fun setVideoPlay(pExercise :PresentationExercise) {
      // An empty videoUrl falls back to the steps list, or to the no-video text when there are no
      // steps. onRestart reads NOVIDEOAVAILABLE to decide whether to resume playback.
      if (pExercise.videoUrl != ""){
          noVideoAvailable.visibility= View.GONE
          listSteps.visibility= View.GONE
          videoView.visibility= View.VISIBLE
          imageVideo.visibility = View.VISIBLE
          val imageUrl = pExercise.thumbnailImageUrl
          // The thumbnail covers the video area until the prepared listener hides it.
          ImageLoader.uploadImageWithoutSpinner(imageUrl ,imageVideo , this)
          videoView.setMediaController(null)
          presenter.saveBoolean(ConstantsKey.NOVIDEOAVAILABLE,false)
          // AUDIOFOCUS_NONE stops the VideoView from requesting audio focus on its own. Focus is
          // requested only when sound is turned on, in muteOrUnmute and validateMuteVideo. This
          // call needs API 26.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE)
          }
          videoView.setVideoURI(Uri.parse( pExercise.videoUrl))
          videoView.start()
          // Only the icon is set here. The volume itself follows the saved mute state once the
          // player is prepared.
          if (presenter.getBoolean(ConstantsKey.MUTEVIDEO)){
              buttonMuteVideo.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_volume_off_24))
          }else{
              buttonMuteVideo.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_volume_up_24))
          }
          buttonMuteVideo.visibility = View.VISIBLE
          // Keep the prepared player so its volume can be changed, then show the video
          videoView.setOnPreparedListener { mp ->
              mediaPlayer = mp
              progressVideo.visibility = View.GONE
              imageVideo.visibility = View.GONE
              validateMuteVideo()
          }
      }else if (pExercise.steps.isNotEmpty()) {
          listSteps.visibility = View.VISIBLE
          // Steps are shown in a RecyclerView in place of the video when no video URL exists.
          val adapterSteps = AdapterStepsListView(this, pExercise.steps)
          listSteps.adapter =  adapterSteps
          progressVideo.visibility = View.GONE
          videoView.visibility= View.GONE
          imageVideo.visibility = View.GONE
          buttonMuteVideo.visibility = View.GONE
          noVideoAvailable.visibility =View.GONE
      }else{
          progressVideo.visibility = View.GONE
          presenter.saveBoolean(ConstantsKey.NOVIDEOAVAILABLE,true)
          videoView.visibility= View.GONE
          imageVideo.visibility = View.GONE
          buttonMuteVideo.visibility = View.GONE
          noVideoAvailable.visibility =View.VISIBLE
          listSteps.visibility= View.GONE
      }
    }
    /**
     * Unmuting requires transient audio focus. If focus is not granted, the video stays muted and
     * MUTEVIDEO stays true. Muting gives up focus and sets the volume to 0.
     */
    fun muteOrUnmute() {
        if (presenter.getBoolean(ConstantsKey.MUTEVIDEO)){
            val result =  audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
           if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED){
               presenter.saveBoolean(ConstantsKey.MUTEVIDEO, false)
               buttonMuteVideo.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_volume_up_24))
               setVolume(100)
           }
        }else{
            audioManager.abandonAudioFocus(afChangeListener)
            presenter.saveBoolean(ConstantsKey.MUTEVIDEO, true)
            buttonMuteVideo.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_volume_off_24))
            setVolume(0)
        }
    }
    /**
     * Applies the saved mute state to a newly prepared player. In the unmuted case the key is
     * removed instead of being saved as false, and sound is turned on only when focus is granted.
     */
    fun validateMuteVideo() {
        if (presenter.getBoolean(ConstantsKey.MUTEVIDEO)){
            presenter.saveBoolean(ConstantsKey.MUTEVIDEO, true)
            buttonMuteVideo.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_volume_off_24))
            setVolume(0)
            audioManager.abandonAudioFocus(afChangeListener)
        }else{
            val result =  audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                presenter.removeData(ConstantsKey.MUTEVIDEO)
                buttonMuteVideo.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_volume_up_24))
                setVolume(100)
            }
        }
    }
    /**
     * Maps 0–100 onto a log curve. amount 100 gives num 0 and volume 1.0. amount 0 gives num 100,
     * ln100/ln100 = 1, and volume 0.0. amount 50 gives 1 − ln50/ln100 ≈ 0.15. Errors from the
     * player are logged and otherwise ignored.
     */
    fun setVolume(amount: Int) {
        val num: Int = 100 - amount
        val logVol = 1 - if (num > 0) (ln(num.toDouble()) / ln(100.toDouble())) else 0.0
        val mVolume = logVol.toFloat()
        try { if (mediaPlayer != null) {
                mediaPlayer!!.setVolume(mVolume, mVolume)
            }
        } catch (e: Exception) {
            Log.e(ConstantsKey.APP_TAG, "Error Media Player")
        }
    }
    /**
     * The presenter reports the end of a circuit with a JSON body, and its fields go to the
     * completion screen. finishWorkout makes the next onRestart skip one rest restart.
     */
    override fun completionCircuit(circuit: Circuits, body: JsonObject) {
        finishWorkout = true
        val circuitName= body.get("circuitName").asString
        val nextCircuitName= body.get("nextCircuitName").asString
        val nextCircuitTime= body.get("nextCircuitTime").asString
        val outro= body.get("outro").asString
        val circuitBefore= body.get("circuitBefore").asInt
        val exerciseBefore= body.get("exerciseBefore").asInt
        WorkoutRouter.toGoViewComplete(this, circuit, circuitName,nextCircuitName,nextCircuitTime, circuitBefore, exerciseBefore,outro)
    }
     /**
      * Registering on the bus lets changeExercise receive edits made on other screens. A set
      * marked as running is restarted from TIME_SET seconds, using any saved remainder.
      */
     override fun onStart() {
        super.onStart()
        BusProvider.getInstance().register(this)
        if (presenter.getDataTimeUI(ConstantsKey.SET_TIMER)){
            timerExerciseCount( presenter.getTimeProgress(ConstantsKey.TIME_SET) *  1000.toLong())
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // onStart registered this screen last, and no onRestart followed to unregister it.
        BusProvider.getInstance().unregister(this)
    }
    /**
     * onStart registers again, so the bus registration is removed here first. EXERCISE_DONE,
     * circuitDone, restTimerDone, or goToWorkoutList together with resetWorkout, rebuild the
     * screen by relaunching the same intent, unless STOPVIEW is set.
     */
    override fun onRestart() {
        super.onRestart()
        BusProvider.getInstance().unregister(this)
        if (presenter.getBoolean(ConstantsKey.EXERCISE_DONE)){
            if (!presenter.getBoolean(ConstantsKey.STOPVIEW)) {
                presenter.removeData(ConstantsKey.EXERCISE_DONE)
                finish()
                startActivity(intent)
            }
        }
        if (presenter.getBoolean(ConstantsKey.circuitDone)) {
            if (!presenter.getBoolean(ConstantsKey.STOPVIEW)){
                presenter.removeData(ConstantsKey.circuitDone)
                finish()
                startActivity(intent)
            }
        }
        if (presenter.getBoolean("goToWorkoutList")){
            if (presenter.getBoolean(ConstantsKey.resetWorkout)) {
                        if (!presenter.getBoolean(ConstantsKey.STOPVIEW)) {
                            finish()
                            startActivity(intent)
                            presenter.removeData("goToWorkoutList")
                    }
                }
            }else{
            // Without a trip to the list, a flagged rest is restarted from its full length or from
            // the remainder saved on pause. Right after a circuit completion, one restart is
            // skipped and the flag is cleared.
            if (presenter.getDataTimeUI(ConstantsKey.SET_TIMER_RESET)) {
                    if (!finishWorkout) {
                        timerResetExercise(timerOfResetSet)
                        } else {
                        finishWorkout = false
                    }
                }
            }
            if (presenter.getBoolean(ConstantsKey.restTimerDone)) {
                if (!presenter.getBoolean(ConstantsKey.STOPVIEW)) {
                    finish()
                    startActivity(intent)
                    presenter.removeData(ConstantsKey.restTimerDone)
                    presenter.removeData(ConstantsKey.resetWorkout)
                }
            }
          // The video resumes only when the current exercise set one, and the thumbnail shows
          // until playback resumes.
          if (!presenter.getBoolean(ConstantsKey.NOVIDEOAVAILABLE)) {
            imageVideo.visibility = View.VISIBLE
            videoView.start()
        }
    }
    /**
     * Any flagged countdown is paused and its remainder saved, so the count picks up in onStart,
     * onRestart or the stop dialog.
     */
    override fun onPause() {
        super.onPause()
        if (presenter.getDataTimeUI(ConstantsKey.SET_TIMER)){
            pauseTimer()
        }
        if (presenter.getDataTimeUI(ConstantsKey.SET_TIMER_RESET)){
            pauseTimeReset()
        }
    }
    /**
     * Closes this screen when a screen launched with request code RESULT_EXIT (0) ends with
     * RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RESULT_EXIT && resultCode== RESULT_OK){
          finish()
        }
    }
    /**
     * The workout-list callback has no effect on this screen.
     */
    override fun completionWorkoutList(pWorkoutList: PresentationCircuitWorkoutList) {
    }
/**
 * Bus event from another screen. It is applied only when it targets the step on screen, matched by
 * both indices, and the panel is then redrawn through setValuesExtras as for an edit made here.
 */
@Subscribe
fun changeExercise(exercise: PresentationChangeExercise) {
    if (exercise.exercise.directionIndex == directionIndex && exercise.exercise.exerciseIndex == exerciseIndex) {
        if (exercise.typeChange == RepsOrWeight.weight) {
            presenter.changeWeight(exercise.value, object : CommonModule.CompletionBlock<PresentationExercise> {
                override fun onSuccess(result: PresentationExercise) {
                    presenter.saveBoolean("changeWeightUI",true)
                    setValuesExtras(result,1)
                }
                override fun onError(error: Exception) {
                }
            })
        } else {
            presenter.changeReps(exercise.value, object : CommonModule.CompletionBlock<PresentationExercise> {
                override fun onSuccess(result: PresentationExercise) {
                    presenter.saveBoolean("changeRepsUI",true)
                    setValuesExtras(result,0)
                }
                override fun onError(error: Exception) {
                }
            })
        }
    }
}
}
