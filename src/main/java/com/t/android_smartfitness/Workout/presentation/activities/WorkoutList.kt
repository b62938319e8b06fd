/*
 * Runs a screen that lists the exercises of one workout circuit, with a full-screen countdown for
 * timed sets and a separate rest countdown per row. The activity loads the circuit through
 * WorkoutPresenter from the intent extras and builds AdapterWorkoutList. The adapter then calls
 * back into this activity through WorkoutListDataSource (showTimer, initialTimerReset,
 * didJumpToNewExerciseList, changeExercise), and each callback pushes an updated exercise list
 * back into the adapter. The set timer and the rest timer are separate CountDownTimers. Their
 * remaining times and state flags are stored through the presenter under ConstantsKey keys, so
 * that onPause, onResume and the video-mode button can pause and resume them.
 */
package com.t.android_smartfitness.Workout.presentation.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.utils.BusProvider
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Workout.data.cloud.models.Circuits
import com.t.android_smartfitness.Workout.data.cloud.models.StartWorkoutResponse
import com.t.android_smartfitness.Workout.presentation.adapters.AdapterWorkoutList
import com.t.android_smartfitness.Workout.presentation.adapters.WorkoutListDataSource
import com.t.android_smartfitness.Workout.presentation.dialogs.DataDialogo
import com.t.android_smartfitness.Workout.presentation.dialogs.DialogsWorkout
import com.t.android_smartfitness.Workout.presentation.presenter.ExerciseOrRestTimer
import com.t.android_smartfitness.Workout.presentation.presenter.RepsOrWeight
import com.t.android_smartfitness.Workout.presentation.presenter.WorkoutDataSource
import com.t.android_smartfitness.Workout.presentation.presenter.WorkoutPresenter
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationCircuitWorkoutList
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkout
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkoutList
import com.t.android_smartfitness.Workout.router.WorkoutRouter

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

import java.util.ArrayList

import kotlin.math.ceil

import pl.pawelkleczkowski.customgauge.CustomGauge

/**
 * Listens for clicks on the header buttons and serves as the data source for both the presenter
 * and the list adapter.
 */
class WorkoutList : BaseActivity(), View.OnClickListener,
    WorkoutDataSource, WorkoutListDataSource {

    lateinit var stopWorkout: ImageButton
    lateinit var goToVideoMode: ImageButton
    /**
     * Stays null until startWorkout's load succeeds, so every use goes through a safe call.
     */
    var adapter: AdapterWorkoutList? = null
    lateinit var listView: RecyclerView
    lateinit var containerTime: ConstraintLayout
    lateinit var infoCircuit: TextView
    lateinit var nextButton: Button
    lateinit var nameExercise: TextView
    /**
     * Holds the validated list from the first load; scroll uses its size to bound positions.
     */
    var exercises: ArrayList<PresentationWorkoutList>? = null
    lateinit var progress: ProgressBar
    /**
     * Rest countdown for one row. The adapter receives this reference at construction, before
     * initialTimerReset assigns a timer.
     */
    var countDownTimerReset: CountDownTimer? = null
    /**
     * Row whose rest timer was last started; the video-mode button hands it to
     * presenter.timerActive.
     */
    var pWorkout: PresentationWorkoutList? = null
    lateinit var textViewNameCircuit: TextView
    var pCircuitWorkoutList: PresentationCircuitWorkoutList? = null
    /**
     * Adapter position of the row whose set timer is on screen; it is handed to the adapter when
     * that timer finishes.
     */
    var positionTimer: Int? = null
    /**
     * Position of the rest-timer row; onResume gives it to the adapter after a background pause.
     */
    var positionTimerReset: Int = 0
    lateinit var presenter: WorkoutPresenter
    /**
     * Remaining milliseconds of the set timer, updated on every 25 ms tick and saved by
     * pauseTimer.
     */
    var timeLeftInMillis: Long = 0
    /**
     * Remaining milliseconds of the rest timer; pauseTimerReset saves it and resetTimer zeroes it.
     */
    var timeLeftInMillisReset: Long = 0
    /**
     * Together with directionIndex, identifies the rest-timer row and forms the key that
     * pauseTimerReset saves under.
     */
    var exerciseIndex: Int = 0
    var directionIndex: Int = 0
    var timerFinish = false
    lateinit var closeTime: Button
    var countDownTimer: CountDownTimer? = null
    lateinit var pauseOrStart: ImageButton
    lateinit var timer: CustomGauge
    /**
     * Set true when the set timer starts and false on pause; the play/pause button uses it to
     * choose its action.
     */
    var timerRunning = false
    lateinit var timeTextView: TextView
    lateinit var viewProgress: View
    lateinit var blurView: BlurView
    lateinit var viewTime: BlurView
    /**
     * Row whose set timer is shown; onResume reads its indices, and onFinish marks it done.
     */
    var pWorkoutList: PresentationWorkoutList? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.workout_list)
        // Keeps the display awake while the timers run.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        presenter = WorkoutPresenter(this)
        progress = this.findViewById(R.id.progress)
        stopWorkout = this.findViewById(R.id.stopWorkoup)
        goToVideoMode = this.findViewById(R.id.goToModeVideo)
        listView = this.findViewById(R.id.listWorkouts)
        containerTime = this.findViewById(R.id.containerViewTime)
        nameExercise = this.findViewById(R.id.labelName)
        closeTime = this.findViewById(R.id.closeTime)
        timeTextView = this.findViewById(R.id.timeTextView)
        pauseOrStart = this.findViewById(R.id.pauseOrStart)
        timer = this.findViewById(R.id.progressBar)
        textViewNameCircuit = this.findViewById(R.id.nameCircuit)
        infoCircuit = this.findViewById(R.id.infoCircuit)
        viewProgress = this.findViewById(R.id.barProgress)
        nextButton = this.findViewById(R.id.next)
        // startWorkout uses only progress and listView, which are already looked up above.
        startWorkout()
        blurView = this.findViewById(R.id.blurView)
        viewTime = this.findViewById(R.id.viewTime)
        // Both overlays blur the activity content behind them.
        setBottomOfScreen()
        setViewTime()
        stopWorkout.setOnClickListener(this)
        goToVideoMode.setOnClickListener(this)
        closeTime.setOnClickListener(this)
        nextButton.setOnClickListener(this)

    }
    /**
     * Sets the bottom overlay to blur the content view with radius 5 and to redraw automatically,
     * using the window background to clear each frame.
     */
    fun setBottomOfScreen() {
        val windowBackground: Drawable? = this.window.decorView.background
        this.window.decorView.findViewById<View>(android.R.id.content).let {
            blurView.setupWith(it as ViewGroup)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(RenderScriptBlur(this))
                .setBlurRadius(5f)
                .setBlurAutoUpdate(true)
                .setHasFixedTransformationMatrix(true)
        }
    }
    /**
     * Applies the same blur setup as setBottomOfScreen to the timer overlay.
     */
    fun setViewTime() {
        val windowBackground: Drawable? = this.window.decorView.background
        this.window.decorView.findViewById<View>(android.R.id.content).let {
            viewTime.setupWith(it as ViewGroup)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(RenderScriptBlur(this))
                .setBlurRadius(5f)
                .setBlurAutoUpdate(true)
                .setHasFixedTransformationMatrix(true)
        }
    }


    /**
     * Loads the circuit from the intent extras. A missing programDay becomes an empty string, and
     * missing indices become 0.
     */
    fun startWorkout() {
        progress.visibility = View.VISIBLE
        val programDay = intent.getStringExtra("programDay") ?: ""
        val currentCircuit = intent.getIntExtra("currentCircuit", 0)
        var dI = intent.getIntExtra("directionIndex", 0)
        var eI = intent.getIntExtra("exerciseIndex", 0)
        // A pending circuit change restarts at the first exercise. The flag is removed so this
        // reset applies only once.
        if (this.presenter.getBoolean(ConstantsKey.changeCircuit)) {
            eI = 0
            dI = 0
            this.presenter.removeData(ConstantsKey.changeCircuit)
        }
        // Extras must contain a StartWorkoutResponse under "workout", or the cast throws. With no
        // extras at all, nothing loads and the spinner stays visible.
        intent.extras?.let { extra ->
            val workout = extra.getSerializable("workout") as StartWorkoutResponse
            presenter.setListWorkout(programDay, currentCircuit, workout,
                object : CommonModule.CompletionBlock<PresentationCircuitWorkoutList> {
                    override fun onSuccess(result: PresentationCircuitWorkoutList) {
                        // Marks each exercise's status relative to the starting direction and
                        // exercise indices; the result feeds both exercises and the adapter.
                        val validated = presenter.validateStatusExercise(dI, eI, result.exercises)
                        exercises = validated
                        pCircuitWorkoutList = result
                        adapter = AdapterWorkoutList(this@WorkoutList, dI, eI, validated, result, this@WorkoutList, countDownTimerReset)
                        listView.adapter = adapter
                        progress.visibility = View.GONE
                        dataInfoCircuit(result)
                        setProgressBar(result)
                    }

                    override fun onError(error: Exception) {
                        progress.visibility = View.GONE
                        // On failure the spinner is hidden and the exception message is shown in
                        // the error dialog.
                        showDialogError(ErrorException("Error", error.message.toString()))
                    }
                })
        }
    }

    /**
     * Fills the circuit header. It reads exercises[0], so an empty exercise list throws here.
     */
    fun dataInfoCircuit(pCircuit: PresentationCircuitWorkoutList) {
        textViewNameCircuit.text = pCircuit.nameCircuit
        val number = pCircuit.exercises[0].circuitIndex
        val numberOfCircuits = pCircuit.numberOfCircuits
        val circuitsReps = pCircuit.circuitReps
        val currentRepetition = pCircuit.currentRepetition
        // Example: circuitIndex 1, numberOfCircuits 4, circuitReps 3, currentRepetition 0 gives
        // "Circuit 2 of 4 • Lap 1 of 3". With a single rep the lap part is left out.
        if (circuitsReps > 1) {
            val index = currentRepetition + 1
            infoCircuit.text =
                if (index == 1) "Circuit ${number + 1} of $numberOfCircuits \u2022 Lap $index of $circuitsReps"
                else "Circuit ${number + 1} of $numberOfCircuits \u2022 Lap $index of $circuitsReps"
        } else {
            infoCircuit.text = "Circuit ${number + 1} of $numberOfCircuits"
        }
        // The next button's label comes from the circuit's statusCircuit.
        nextButton.text = pCircuit.statusCircuit
    }

    override fun onClick(v: View?) {
        when {
            v?.id == R.id.stopWorkoup -> {
                showDialogStopWorkout()
            }
            v?.id == R.id.goToModeVideo -> {
              // finish() does not stop this handler. The flags below are saved first, and onPause
              // runs after this handler returns, so it sees GO_TO_MODE_VIDEO.
              this.finish()
                // Acts only while a rest timer is flagged as running and its row is known.
                if (this.presenter.getBoolean(ConstantsKey.resetWorkout)) {
                    this.pWorkout?.let {
                        this.presenter.timerActive(it)
                        this.presenter.saveBoolean(ConstantsKey.GO_TO_MODE_VIDEO, true)
                        this.presenter.removeData(ConstantsKey.PAUSE_TIMER_BACKGROUND)
                    }
                }
            }
            // Closing the overlay clears TIMER_ACTIVE so that onPause and onResume ignore the set
            // timer, cancels it and unlocks list scrolling.
            v?.id == R.id.closeTime -> {
                containerTime.visibility = View.GONE
                this.presenter.saveBoolean(ConstantsKey.TIMER_ACTIVE, false)
                countDownTimer?.cancel()
                scrollListViewExercise(true)
                presenter.removeData(ConstantsKey.TIME_SET_WORKOUTLIST)
            }

            v?.id == R.id.next -> {
                nextCircuitWorkoutList()
            }
        }
    }

    /**
     * Builds the stop confirmation dialog. Only the stop callback does anything.
     */
    fun showDialogStopWorkout() {
        val dialogsWorkout = DialogsWorkout(object : DataDialogo {
            override fun stopWorkout() {
                // STOPVIEW is set and the rest flag is dropped before the activity returns
                // RESULT_OK with no data and finishes.
                this@WorkoutList.presenter.saveBoolean(ConstantsKey.STOPVIEW, true)
                this@WorkoutList.presenter.removeData(ConstantsKey.resetWorkout)
                this@WorkoutList.setResult(Activity.RESULT_OK, null)
                this@WorkoutList.finish()
            }
            override fun changeOfDialog(number: Int, id: Int) {
            }
            override fun dismissDialog() {
            }
        })
        dialogsWorkout.showDialogStopWorkout(this@WorkoutList)
    }

    override fun completionWorkout(pWorkout: PresentationWorkout) {
    }

    /**
     * When the whole list is complete, routes to the circuit screen for the same program_id.
     */
    override fun completionWorkoutList(pWorkoutList: PresentationCircuitWorkoutList) {

        WorkoutRouter.toGoWorkoutCircuit(this@WorkoutList, pWorkoutList.program_id)
    }

    override fun onCircuitFinished(pWorkout: PresentationWorkout, positionExercise: Boolean) {
    }

    @SuppressLint("SetTextI18n")
    override fun showTimer(item: PresentationWorkoutList, position: Int) {
        val durationTotal = item.setDirection?.time ?: 0
        pWorkoutList = item
        positionTimer = position
        // Dropping saved progress makes initialTimerSet start from the full duration rather than
        // from a previous pause.
        this.presenter.removeData(ConstantsKey.TIMER_WORKOUTLIST)
        this.pauseOrStart.setImageDrawable(resources.getDrawable(R.drawable.ic_group_361))
        // TIMER_ACTIVE tells onPause and onResume that a set timer is on screen. List scrolling is
        // locked while the overlay shows.
        this.presenter.saveBoolean(ConstantsKey.TIMER_ACTIVE, true)
        scrollListViewExercise(false)
        // Stores the full duration in ms under a key suffixed with the exercise and direction
        // indices. For example, exerciseIndex 2 and directionIndex 1 give TIME_SET_WORKOUTLIST
        // followed by "21". onResume reads it back.
        this.presenter.saveLong("${ConstantsKey.TIME_SET_WORKOUTLIST}${item.exerciseIndex}${item.directionIndex}", (durationTotal.toLong() * 1000))
        containerTime.visibility = View.VISIBLE
        nameExercise.text = item.nameExercise
        // For example, 45 seconds shows as "0:45" until the first tick reformats the label.
        timeTextView.text = "0:$durationTotal"
        initialTimerSet((durationTotal.toLong() * 1000))
        // The timer is started first; the play/pause handler is then installed with the same full
        // duration.
        startOrPauseCount(durationTotal.toLong() * 1000)
    }

    override fun <T> saveData(key: String, value: T) {
        presenter.saveData(key, value)
    }

    override fun getChange(key: String): Int {
        return presenter.getInt(key)
    }

    /**
     * Positions at or past the loaded list are ignored. The cast throws unless the list's layout
     * manager is a LinearLayoutManager.
     */
    override fun scroll(position: Int, cellHeight: Int) {
        exercises?.let {
            if (position < it.size) {
                val layoutManager = listView.layoutManager
                (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, (cellHeight * 2) + 10)
            }
        }

    }
    @SuppressLint("SetTextI18n")
    override fun didJumpToNewExerciseList(item: PresentationWorkoutList, pCircuit: PresentationCircuitWorkoutList) {
        // EXERCISE_DONE is saved before the presenter call, so it is set even if that call fails.
        this.presenter.saveBoolean(ConstantsKey.EXERCISE_DONE, true)
        presenter.didJumpToNewExerciseList(item, object : CommonModule.SimpleCallback{
            override fun onSuccess() {
                val eIndex = item.exerciseIndex
                val dIndex = item.directionIndex
                // Moves the row to the exerciseSet state and returns the updated list.
                val pE = this@WorkoutList.presenter.updateExercise(dIndex, eIndex, ExerciseOrRestTimer.exerciseSet)
                // The rest timer is cancelled only when no rest countdown is flagged, so a running
                // rest keeps going.
                if (!this@WorkoutList.presenter.getBoolean(ConstantsKey.resetWorkout))
                    countDownTimerReset?.cancel()
                // The updated list replaces the circuit's exercises and the adapter's list, and
                // the progress bar is recomputed from it.
                pCircuit.let {
                    it.exercises = pE
                    setProgressBar(pCircuit)
                    adapter?.exercises = pE
                    adapter?.notifyDataSetChanged()
                }
                pCircuitWorkoutList = pCircuit
            }

            // Errors are ignored, so the list keeps its previous state.
            override fun onError(error: Exception) {

            }

        })

    }

    /**
     * Starts the rest countdown for one row and records which row and indices it belongs to.
     */
    override fun initialTimerReset(item: PresentationWorkoutList, progressBar: ProgressBar, button: Button, position: Int) {
        positionTimerReset = position
        this.pWorkout = item
        // Clearing GO_TO_MODE_VIDEO makes a later onPause count as a background pause.
        this.presenter.removeData(ConstantsKey.GO_TO_MODE_VIDEO)
        exerciseIndex = item.exerciseIndex
        directionIndex = item.directionIndex
        // Moves the row into the restTimer state before the countdown starts.
        val pEr = this.presenter.updateExercise(item.directionIndex, item.exerciseIndex, ExerciseOrRestTimer.restTimer)
        this.adapter?.exercises = pEr
        // restTime is in seconds. A saved non-zero value below replaces this full length.
        timeLeftInMillisReset = item.restTime.toLong() * 1000
        val timeT = timeLeftInMillisReset
        // Resume from the rest time saved for this exercise and direction, if any
        val savedTime =
            this.presenter.getTimeProgress("timerWorkoutList${item.exerciseIndex}${item.directionIndex}")
        if (savedTime != 0L)
            timeLeftInMillisReset = savedTime
        // Ticks every 25 ms.
        countDownTimerReset = object : CountDownTimer(timeLeftInMillisReset, 25) {
            override fun onTick(millisUntilFinished: Long) {
                timeLeftInMillisReset = millisUntilFinished
                val millisInput = timeT
                // Percent elapsed is measured against the full rest length even when resuming. For
                // example, restTime 60 with 15000 ms left gives 45000 / 60000 * 100 = 75.
                val positionPercentage = ceil(
                    (millisInput - millisUntilFinished).toFloat() / millisInput * 100.0
                )
                setIntervalTimeButton(button, timeLeftInMillisReset)
                // Re-set on every tick; onPause and the video button read this flag to detect a
                // running rest.
                this@WorkoutList.presenter.saveBoolean(ConstantsKey.resetWorkout, true)
                progressBar.setProgress(((positionPercentage - progressBar.x).toInt()))

            }

            // On completion the running flag is dropped, REST_TIMER_DONE is set, saved progress is
            // removed, and the presenter is told which row finished.
            override fun onFinish() {
                this@WorkoutList.presenter.removeData(ConstantsKey.resetWorkout)
                this@WorkoutList.presenter.saveBoolean(ConstantsKey.REST_TIMER_DONE, true)
                this@WorkoutList.presenter.removeData("timerWorkoutList${item.exerciseIndex}${item.directionIndex}")
                this@WorkoutList.presenter.restTimerDone(item.directionIndex, item.exerciseIndex)

            }

        }.start()
        // Saved progress is removed right after starting, so it resumes the timer only once;
        // pauseTimerReset saves it again.
        this.presenter.removeData("timerWorkoutList${item.exerciseIndex}${item.directionIndex}")
    }

    override fun getTimeProgress(key: String): Long {
        return this.presenter.getTimeProgress(key)
    }

    override fun changeExercise(item: PresentationWorkoutList, value: Int, typeChange: RepsOrWeight) {
        val pE = this.presenter.updateRepsOrWeightExercise(item, value, typeChange)
        adapter?.exercises = pE
        // Unlike updateExercise, this also posts the change on the event bus.
        BusProvider.getInstance().post(PresentationChangeExercise(value, typeChange, item))
    }

    /**
     * A zeroed remaining time means a later pauseTimerReset saves 0, which initialTimerReset
     * treats as no saved progress.
     */
    override fun resetTimer() {
        countDownTimerReset?.cancel()
        timeLeftInMillisReset = 0
    }

    /**
     * Always reads a boolean whatever T is, so callers must request Boolean; any other T fails
     * with ClassCastException where the value is used.
     */
    override fun <T> getData(key: String): T {
        val boolean = this.presenter.getBoolean(key)
        return boolean as T
    }

    override fun updateExercise(item: PresentationWorkoutList, value: Int, typeChange: RepsOrWeight) {
        val pE = this.presenter.updateRepsOrWeightExercise(item, value, typeChange)
        adapter?.exercises = pE
    }
    override fun changeRepsAndWeight(reps: String, weight: String, typeChange: RepsOrWeight) {

    }

    override fun completionCircuit(circuit: Circuits, body: JsonObject) {
    }

    fun pauseTimerReset() {
        countDownTimerReset?.cancel()
        // Uses the same key initialTimerReset reads. For example, exerciseIndex 3 and
        // directionIndex 0 give "timerWorkoutList30".
        this.presenter.saveTimerProgress("timerWorkoutList$exerciseIndex$directionIndex", timeLeftInMillisReset)
    }


    /**
     * time is the full duration in ms. Progress saved by pauseTimer overrides it as the starting
     * point, while percentages still use the full duration.
     */
    fun initialTimerSet(time: Long) {
        timeLeftInMillis = time
        val timeT = timeLeftInMillis
        val timeProgress = this.presenter.getTimeProgress(ConstantsKey.TIMER_WORKOUTLIST)
        if (timeProgress != 0L) timeLeftInMillis = timeProgress
        countDownTimer = object : CountDownTimer(timeLeftInMillis, 25) {
            override fun onTick(millisUntilFinished: Long) {
                timeLeftInMillis = millisUntilFinished
                val millisInput = timeT
                val positionPercentage = ceil(
                    (millisInput - millisUntilFinished).toFloat() / millisInput * 100.0
                )
                timer.setValue((timer.x - positionPercentage).toInt())
                setIntervalTime(timeTextView, timeLeftInMillis)
                // The gauge shows percent elapsed. For example, 30000 ms total with 12000 ms left
                // gives 60.
                timer.setValue((positionPercentage).toInt())
            }

            // On completion the overlay is hidden and the row is marked done, but only when both
            // the row and the circuit are known.
            override fun onFinish() {
                containerTime.visibility = View.GONE
                this@WorkoutList.pWorkoutList?.let { pWorkout ->
                    this@WorkoutList.pCircuitWorkoutList?.let { pCircuit ->
                        didJumpToNewExerciseList(pWorkout, pCircuit)
                    }
                }
                // TIMER_ACTIVE is cleared, scrolling is unlocked, and the adapter is told the
                // position of the finished timer.
                this@WorkoutList.presenter.saveData(ConstantsKey.TIMER_ACTIVE, false)
                this@WorkoutList.presenter.removeData(ConstantsKey.TIMER_WORKOUTLIST)
                scrollListViewExercise(true)
                positionTimer?.let {
                    this@WorkoutList.adapter?.positionTimer = it
                    this@WorkoutList.adapter?.notifyDataSetChanged()
                }


            }
        }.start()
        timerRunning = true
        // Saved progress is consumed once, as with the rest timer.
        this.presenter.removeData(ConstantsKey.TIMER_WORKOUTLIST)
    }

    @SuppressLint("ResourceAsColor", "UseCompatLoadingForDrawables")
    fun startOrPauseCount(timeConvert: Long) {
        pauseOrStart.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (timerRunning) {
                    pauseTimer()
                    this@WorkoutList.pauseOrStart.setImageDrawable(resources.getDrawable(R.drawable.play_white))
                    // "timerPause" stops onResume from restarting a timer the user paused.
                    this@WorkoutList.presenter.saveBoolean("timerPause", true)

                } else {
                    this@WorkoutList.pauseOrStart.setImageDrawable(resources.getDrawable(R.drawable.ic_group_361))
                    initialTimerSet(timeConvert)
                    this@WorkoutList.presenter.removeData("timerPause")

                }
            }
        })
    }

    /**
     * Saves under TIMER_WORKOUTLIST, which the next initialTimerSet reads as its starting point.
     */
    fun pauseTimer() {
        countDownTimer?.cancel()
        timerRunning = false
        this.presenter.saveTimerProgress(ConstantsKey.TIMER_WORKOUTLIST, timeLeftInMillis)
    }

    /**
     * Less than 50 ms remaining is shown as "Rest 0:00"; otherwise the presenter formats the
     * milliseconds.
     */
    fun setIntervalTimeButton(button: Button, time: Long) {
        if (time < 50) {
            button.text = "Rest 0:00"
        } else {
            button.text = "Rest ${this@WorkoutList.presenter.convertTimeWorkoutList(time.toInt())}"
        }
    }

    /**
     * Same rule as setIntervalTimeButton, without the "Rest" prefix.
     */
    fun setIntervalTime(textView: TextView, time: Long) {
        if (time < 50) {
            textView.text = "00:00"
        } else {
            textView.text = "${this@WorkoutList.presenter.convertTimeWorkoutList(time.toInt())}"
        }
    }

    /**
     * Both running timers save their remaining time. PAUSE_TIMER_BACKGROUND is set only when the
     * activity is not leaving through the video mode button, which sets GO_TO_MODE_VIDEO.
     */
    override fun onPause() {
        super.onPause()
        // TIMER_ACTIVE is set by showTimer and cleared by closeTime and by the timer's onFinish.
        if (this.presenter.getBoolean(ConstantsKey.TIMER_ACTIVE)) {
            pauseTimer()
        }
        if (this.presenter.getBoolean(ConstantsKey.resetWorkout)) {
            this.pauseTimerReset()
            if (this.presenter.getBoolean(ConstantsKey.GO_TO_MODE_VIDEO))
                this.presenter.removeData(ConstantsKey.PAUSE_TIMER_BACKGROUND)
            else
                this.presenter.saveBoolean(ConstantsKey.PAUSE_TIMER_BACKGROUND, true)

        }
    }

    /**
     * Restarts the set timer only if it is active, its row is known and the user did not pause it.
     */
    override fun onResume() {
        super.onResume()
        if (this.presenter.getBoolean(ConstantsKey.TIMER_ACTIVE)) {
            this.pWorkoutList?.let {
                if (!this.presenter.getBoolean("timerPause")) {
                    // Passes the full duration saved by showTimer; initialTimerSet replaces it
                    // with the progress onPause stored.
                    val setTimer = this.presenter.getTimeProgress("${ConstantsKey.TIME_SET_WORKOUTLIST}${it.exerciseIndex}${it.directionIndex}")
                    initialTimerSet(setTimer)
                }
            }
        }

        // After a background pause of a running rest timer, the adapter gets that row's position
        // and refreshes.
        if (this.presenter.getBoolean(ConstantsKey.PAUSE_TIMER_BACKGROUND)) {
            if (this.presenter.getBoolean(ConstantsKey.resetWorkout)){
                if (this.presenter.getBoolean(ConstantsKey.PAUSE_TIMER_BACKGROUND)) {
                    this.adapter?.positionTimerP = positionTimerReset
                    this.adapter?.notifyDataSetChanged()
                }
            }

        }
    }

    /**
     * Counts sets done in this circuit, adds exercises completed earlier, and scales the bar to
     * the screen width against the stored total for the program.
     */
    fun setProgressBar(pCircuit: PresentationCircuitWorkoutList) {
        var statusExerciseCompleted = 0
        for (items in pCircuit.exercises) {
            if (items.statusSet) {
                statusExerciseCompleted += 1
            }
        }
        val displayMetrics = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val width = displayMetrics.widthPixels
        val totalExercises = this.presenter.getInt("totalWorkoutList" + pCircuit.program_id)
        // Example: width 1080, 3 done here, 5 completed earlier and a total of 20 give 1080 * 8 /
        // 20 = 432 px.
        val barWidth = width * ((statusExerciseCompleted + pCircuit.completedExercises).toFloat() / totalExercises)

        val layoutParams: ViewGroup.LayoutParams = viewProgress.layoutParams
        layoutParams.width = barWidth.toInt()
        viewProgress.layoutParams = layoutParams
    }

    /**
     * Installs a new CustomGridLayoutManager on each call, with scrolling on or off; the set timer
     * turns it off while its overlay shows.
     */
    fun scrollListViewExercise(enabled: Boolean) {
        (CustomGridLayoutManager(this)).run {
            setScrollEnabled(enabled)
            listView.layoutManager = this
        }
    }

    /**
     * Asks the presenter for the circuit after the one given by the intent's currentCircuit.
     */
    fun nextCircuitWorkoutList() {
        listView.scrollToPosition(0)
        val circuitIndex = intent.getIntExtra("currentCircuit", 0)
        this.presenter.nextCircuit(circuitIndex, object : CommonModule.CompletionBlock<PresentationCircuitWorkoutList> {
            override fun onSuccess(result: PresentationCircuitWorkoutList) {
                pCircuitWorkoutList = result
                // The rest timer is cancelled, circuitDone is set, and the header, progress bar
                // and adapter are refreshed with the new circuit. Errors are ignored.
                resetTimer()
                this@WorkoutList.presenter.saveBoolean(ConstantsKey.circuitDone, true)
                dataInfoCircuit(result)
                setProgressBar(result)
                adapter?.pCircuit = result
                adapter?.exercises = result.exercises
                adapter?.notifyDataSetChanged()
            }

            override fun onError(error: Exception) {

            }

        })
    }
}
