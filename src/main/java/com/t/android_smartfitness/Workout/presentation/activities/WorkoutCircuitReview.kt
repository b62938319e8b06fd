/*
 * Shows either a finished circuit's exercise list or, when the intent marks the whole workout
 * complete, a feedback flow of three questions on one seek bar followed by a free-text box.
 * onCreate binds the views, fills the circuit preview from intent extras, and then switches to
 * feedback mode if needed. Each feedback step saves the number shown in percentage through the
 * presenter, rebinds the seek bar listener with a new question id, and swaps the button's click
 * listener for the next step. The last step sends the text using either the pWorkout extra or the
 * program_id extra, then routes home.
 */
package com.t.android_smartfitness.Workout.presentation.activities

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Home.router.HomeRouter
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Workout.presentation.adapters.AdapterCircuitPreview
import com.t.android_smartfitness.Workout.presentation.presenter.WorkoutPresenter
import com.t.android_smartfitness.Workout.router.WorkoutRouter

import java.util.ArrayList

/**
 * The activity itself is the first click listener for the Continue button, but the feedback steps
 * later replace it with their own listeners.
 */
class WorkoutCircuitReview : BaseActivity(), View.OnClickListener {


    /**
     * Set to true only by didFinishWholeWorkout. It decides whether Continue starts the feedback
     * questions or routes on to the next circuit, and whether showFreeTextComplete reveals the
     * free-text box.
     */
    private var completionNext: Boolean = false
    lateinit var presenter: WorkoutPresenter

    lateinit var energyLevel: LinearLayout
    lateinit var listView: ListView
    lateinit var continueOrNext: Button
    lateinit var textViewTitle: TextView
    lateinit var nameCircuit: LinearLayout
    lateinit var textViewdescription: TextView
    lateinit var checkin: ImageView
    lateinit var freeTextComplete: LinearLayout
    lateinit var question: TextView
    lateinit var nameNextCircuit: TextView
    lateinit var barProgress: SeekBar
    lateinit var feelingLabel: TextView
    lateinit var textViewStart: EditText
    lateinit var timeNext: TextView
    lateinit var percentage: TextView
    lateinit var spinner: ProgressBar
    lateinit var tick20 : View
    lateinit var tick40 : View
    lateinit var tick60 : View
    lateinit var tick80 : View
    lateinit var outroText : TextView
    lateinit var description : TextView
    lateinit var adapter: AdapterCircuitPreview
    /**
     * Filled from textViewStart when All Done is tapped and read by both send methods, so it must
     * be set before either of them runs.
     */
    var textFeedback: String  = ""

    data class CompletedExercise(val circuit: Int, val exercise: Int)
    /**
     * Grows only through updateUIForNextCircuit. Nothing in this class reads it back.
     */
    var completedExercises = ArrayList<CompletedExercise>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.workout_circuit_review)


        presenter = WorkoutPresenter(null)
        listView = findViewById(R.id.listViewCircuit)
        continueOrNext = findViewById(R.id.tapContinue)
        textViewTitle = findViewById(R.id.titleCircuit)
        nameCircuit = findViewById(R.id.nameCircuit)
        textViewdescription = findViewById(R.id.descriptionCircuit)
        checkin = findViewById(R.id.checkin)
        energyLevel = findViewById(R.id.energyLevel)
        freeTextComplete = findViewById(R.id.freeTextComplete)
        nameNextCircuit = findViewById(R.id.nameNextCircuit)
        description = findViewById(R.id.descriptionCircuit)
        question = findViewById(R.id.question)
        barProgress = findViewById(R.id.barProgress)
        feelingLabel = findViewById(R.id.feelingLabel)
        textViewStart = findViewById(R.id.textViewStart)
        timeNext = findViewById(R.id.timeNext)
        percentage = findViewById(R.id.percentage)
        spinner = findViewById(R.id.progress)
        outroText= findViewById(R.id.outroText)
        tick20 = findViewById(R.id.view1)
        tick40 = findViewById(R.id.view2)
        tick60 = findViewById(R.id.view3)
        tick80 = findViewById(R.id.view4)

        continueOrNext.setOnClickListener(this)
        /**
         * Order matters here: didFinishWholeWorkout runs after completeCircuit, so in completion
         * mode its GONE settings hide the list and outro that completeCircuit may have just shown.
         */
        completeCircuit()
        didFinishWholeWorkout()

        /**
         * tick60 is the tick for values 57..63. It is whitened here before any bar change is
         * reported.
         */
        tick60.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
    }

    /**
     * Super is not called, so the back button leaves the user on this screen. Leaving happens only
     * through the Continue or All Done routes.
     */
    override fun onBackPressed() {

    }

    override fun onClick(v: View?) {
        when (v?.id){
            R.id.tapContinue ->{
                // This branch runs only while the activity is still the button's listener. After
                // setProgressGoals rebinds the button, this method is no longer reached.
                if (completionNext){
                    setProgressGoals()
                }else{
                    WorkoutRouter.afterViewCircuit(this)
                }
            }
        }
    }

    fun completeCircuit() {
        val exercisePreview = intent.getStringArrayListExtra("exercises")
        val nameCircuit = intent.getStringExtra("circuitName")
        val nextCircuitName = intent.getStringExtra("nextCircuitName")
        val outro = intent.getStringExtra("outro")
        val circuitBeforeIndex = intent.getIntExtra("circuitBefore", 0)
        val exerciseBefore = intent.getIntExtra("exerciseBefore", 0)


        // The screen is filled only when the "exercises" extra is present. Without it, the title,
        // next-circuit name and list keep their layout defaults.
        if (exercisePreview != null){
            textViewTitle.text = nameCircuit
            nameNextCircuit.text = nextCircuitName
            adapter = AdapterCircuitPreview(this, exercisePreview )
            listView.adapter = adapter

            // The "outro" extra must be present whenever "exercises" is, or the `!!` throws. An
            // empty outro leaves outroText at its layout visibility.
            if(outro!!.isEmpty()){

            }else{
                outroText.text = outro
                outroText.visibility = View.VISIBLE
            }
        }
    }



    // Records a completed exercise of the given circuit
    fun updateUIForNextCircuit(circuitBeforeIndex: Int, exerciseBefore: Int) {
        // A pair is dropped if either index is negative. For example, (0, 3) is recorded, but (-1,
        // 3) and (2, -1) are not.
        if (circuitBeforeIndex >= 0 && exerciseBefore >= 0) {
            completedExercises.add(CompletedExercise(circuitBeforeIndex, exerciseBefore))
        }
    }

    fun didFinishWholeWorkout(){
        // A missing "completion" extra counts as false, so the screen stays in circuit-review
        // mode.
        val workoutIsCompleted = intent.getBooleanExtra("completion", false)
        if (workoutIsCompleted){
            checkin.visibility = View.GONE
            outroText.visibility = View.GONE
            textViewTitle.setText(R.string.amazing)
            textViewTitle.textSize = 40f
            listView.visibility = View.GONE
            nameCircuit.visibility = View.GONE
            energyLevel.visibility = View.VISIBLE
            continueOrNext.text = "Next"
            textViewdescription.setText(R.string.descriptionCircuit)
            completionNext = true
            // This starts the feedback flow with question id 1, so moving the bar picks labels
            // from Constants.energyLevel.
            setDataBarProgress(1)
        }
    }

    fun setProgressGoals(){
        // The saved value is whatever percentage currently shows, parsed as an Int, so that text
        // must be numeric at this point. setViewProgressBar writes it on each bar change.
        presenter.saveFeedback(ConstantsKey.ENERGY_FEELING, percentage.text.toString().toInt())
        question.setText(R.string.questiontwobarProgress)
        feelingLabel.text = "Making progress."
        // This runs while the listener from step 1 is still bound. If the bar moves to 60, that
        // listener fires with id 1, and because 60 matches no id-1 label range, the "Making
        // progress." text set just above stays in place.
        barProgress.progress = 60
        setDataBarProgress(2)
        outroText.visibility = View.GONE
        // Replacing the listener moves the button one step forward: the next tap saves this answer
        // and asks about satisfaction.
        continueOrNext.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                setWorkoutSatisfaction()
            }
        })
    }

    fun setWorkoutSatisfaction(){
        // The step-2 answer is read from percentage, just as step 1's answer was in
        // setProgressGoals.
        presenter.saveFeedback(ConstantsKey.PROGRESS_GOALS, percentage.text.toString().toInt())
        question.text = "How did you like the workout?"
        barProgress.progress = 60
        feelingLabel.text = "\ud83d\ude0a"
        // Any id other than 1 or 2 selects the workoutSatisfaction labels in setViewProgressBar.
        // The value 3 is passed here for that purpose.
        setDataBarProgress(3)
        outroText.visibility = View.GONE
        continueOrNext.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View) {
                showFreeTextComplete()
            }
        })
    }

    /**
     * Each call replaces the bar's single change listener, and the new listener captures idView.
     * This is why each step rebinds it rather than keeping one listener for the whole flow.
     */
    fun setDataBarProgress(idView: Int){
        barProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // fromUser is ignored, so changes made in code, such as setting progress to 60, update
            // the labels and ticks just like drags do.
            override fun onProgressChanged(seek: SeekBar?,
                                           progress: Int, fromUser: Boolean) {
                percentage.text = progress.toString()

                setViewProgressBar(progress, idView)
            }

            override fun onStartTrackingTouch(seek: SeekBar) {
            }

            override fun onStopTrackingTouch(seek: SeekBar) {

            }
        })
    }

    fun showFreeTextComplete(){
        // The satisfaction answer is saved before the free-text box is shown. This happens even if
        // completionNext is false, in which case nothing else changes on screen.
        presenter.saveFeedback(ConstantsKey.WORKOUT_SATISFACTION, percentage.text.toString().toInt())
        outroText.visibility = View.GONE
        // This is read once, when this step is shown, and used later by the All Done click. The
        // `!!` below throws at that click if the "program_id" extra was never sent.
        val workoutListId = intent.getStringExtra("program_id")
        if (completionNext){
            continueOrNext.setBackgroundDrawable(resources.getDrawable(R.drawable.button_50corne_purple))
            continueOrNext.text = "All Done"
            energyLevel.visibility = View.GONE
            freeTextComplete.visibility = View.VISIBLE
            continueOrNext.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View) {
                    textFeedback = textViewStart.text.toString()
                    presenter.removeDataWorkout(workoutListId!!)
                    // The presence of the "pWorkout" extra chooses the route. With it, the
                    // feedback goes out together with the parsed pWorkout data; without it, the
                    // feedback is sent with the program list id.
                    if (intent.getStringExtra("pWorkout") == null){
                        sendFinalFeedbackToServerWorkoutList()
                    }else{
                        sendFinalFeedbackToServer()
                    }
                }
            })
        }
    }

    fun sendFinalFeedbackToServer(){
        spinner.visibility = View.VISIBLE
        val pWorkoutJson = intent.getStringExtra("pWorkout")
        // The map parsed from the pWorkout JSON is sent together with the feedback text.
        val updates = presenter.setPworkoutCompleted(pWorkoutJson!!)
        presenter.sendFinalFeedbackToServer(textFeedback, updates, object : CommonModule.SimpleCallback{
            override fun onSuccess() {
                // The saved RELOAD_HOME flag is set to true before routing, for the home screen to
                // read.
                presenter.saveBoolean(ConstantsKey.RELOAD_HOME, true)
                HomeRouter.toGoOverView(this@WorkoutCircuitReview)
                spinner.visibility = View.GONE

            }
            // The spinner goes away and All Done stays wired, so the user can send again.
            override fun onError(error: Exception) {
                spinner.visibility = View.GONE
                showDialogError(ErrorException("Error", error.message.toString()))
            }

        })
    }

    fun sendFinalFeedbackToServerWorkoutList(){
        spinner.visibility = View.VISIBLE
        // This is the same "program_id" extra that showFreeTextComplete passed to
        // removeDataWorkout, and it must be non-null here as well.
        val listId = intent.getStringExtra("program_id")
        presenter.sendFinalFeedbackToServerWorkoutList(textFeedback, listId!!, object : CommonModule.SimpleCallback{
            override fun onSuccess() {
                // On success this behaves exactly like sendFinalFeedbackToServer: it sets the
                // reload flag, routes to the overview, and hides the spinner.
                presenter.saveBoolean(ConstantsKey.RELOAD_HOME, true)
                HomeRouter.toGoOverView(this@WorkoutCircuitReview)
                spinner.visibility = View.GONE

            }
            // The spinner goes away and All Done stays wired, so the user can send again.
            override fun onError(error: Exception) {
                spinner.visibility = View.GONE
                showDialogError(ErrorException("Error", error.message.toString()))
            }

        })
    }



    // Highlights the tick mark near the current value and picks the label for the question shown
    fun setViewProgressBar(value: Int, idView: Int){

        // The listener in setDataBarProgress already writes this text, so percentage also ends up
        // right when this method is called directly.
        percentage.text = value.toString()

        // Each tick view is whitened within 3 of its mark (20, 40, 60, 80). For example, 38
        // whitens only tick40 and picks label index 1.
        if (value in 17..23) {
            tick20.setBackgroundColor(ContextCompat.getColor(this@WorkoutCircuitReview, R.color.white))
        } else {
            tick20.setBackgroundColor(ContextCompat.getColor(this@WorkoutCircuitReview, R.color.tinkMark))
        }

        if (value in 37..43) {
            tick40.setBackgroundColor(ContextCompat.getColor(this@WorkoutCircuitReview, R.color.white))
        } else {
            tick40.setBackgroundColor(ContextCompat.getColor(this@WorkoutCircuitReview, R.color.tinkMark))
        }
        if (value in 57..63) {
            tick60.setBackgroundColor(ContextCompat.getColor(this@WorkoutCircuitReview, R.color.white))
        } else {
            tick60.setBackgroundColor(ContextCompat.getColor(this@WorkoutCircuitReview, R.color.tinkMark))
        }
        if (value in 77..83) {
            tick80.setBackgroundColor(ContextCompat.getColor(this@WorkoutCircuitReview, R.color.white))
        } else {
            tick80.setBackgroundColor(ContextCompat.getColor(this@WorkoutCircuitReview, R.color.tinkMark))
        }

        // The label boundaries at 40, 60 and 80 are exclusive on both sides, so an exact 40, 60 or
        // 80 matches no branch and feelingLabel keeps its previous text. For example, 60 under id
        // 1 leaves "Making progress." in place.
        if (idView == 1){
            if (value <= 20){
                feelingLabel.setText(Constants.energyLevel.get(0))
            }
            if (value > 20 && value < 40){
                feelingLabel.setText(Constants.energyLevel.get(1))
            }
            if (value > 40 && value < 60 ){
                feelingLabel.setText(Constants.energyLevel.get(2))
            }
            if (value > 60 && value < 80){
                feelingLabel.setText(Constants.energyLevel.get(3))
            }
            if (value > 80){
                feelingLabel.setText(Constants.energyLevel.get(4))
            }
        }else if (idView == 2){

            if (value <= 20){
                feelingLabel.setText(Constants.progressGoals.get(0))
            }
            if (value > 20 && value < 40){
                feelingLabel.setText(Constants.progressGoals.get(1))
            }
            if (value > 40 && value < 60 ){
                feelingLabel.setText(Constants.progressGoals.get(2))
            }
            if (value > 60 && value < 80){
                feelingLabel.setText(Constants.progressGoals.get(3))
            }
            if (value > 80){
                feelingLabel.setText(Constants.progressGoals.get(4))
            }
            // This check comes after the one for values above 80, so 100 first selects index 4 and
            // is then overwritten with index 5. A value of 99 stops at index 4.
            if (value == 100){
                feelingLabel.setText(Constants.progressGoals.get(5))
            }

        }else{
            if (value <= 20){
                feelingLabel.setText(Constants.workoutSatisfaction.get(0))
            }
            if (value > 20 && value < 40){
                feelingLabel.setText(Constants.workoutSatisfaction.get(1))
            }
            if (value > 40 && value < 60 ){
                feelingLabel.setText(Constants.workoutSatisfaction.get(2))
            }
            if (value > 60 && value < 80){
                feelingLabel.setText(Constants.workoutSatisfaction.get(3))
            }
            if (value > 80){
                feelingLabel.setText(Constants.workoutSatisfaction.get(4))
            }
            // As with the progress goals labels, 100 picks satisfaction index 5 after briefly
            // taking index 4. Values from 81 to 99 keep index 4.
            if (value == 100){
                feelingLabel.setText(Constants.workoutSatisfaction.get(5))
            }
        }
    }
}
