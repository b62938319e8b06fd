/*
 * Shows the overview of one workout day, taking the image, label, equipment and day number from
 * the launching intent and the circuit list from the presenter's asynchronous callback. onCreate
 * binds the views, shows a loading screen, and calls setDetailWorkout before
 * getDataWorkoutOverView, because the fetch uses the dayCurrent value that setDetailWorkout
 * stores. The callback fills circuits, and onClick reads it to choose between opening the exercise
 * screen and showing a rest day dialog. Button labels switch to "Resume" according to presenter
 * status keys built from program_day and the day number. Scrolling swaps the large start area for
 * a compact header.
 */
package com.t.android_smartfitness.Workout.presentation.activities

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.fragment.LoadingScreen
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Common.presentation.utils.ImageLoader
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Workout.data.cloud.models.Circuits
import com.t.android_smartfitness.Workout.data.cloud.models.ProgramResponse
import com.t.android_smartfitness.Workout.presentation.adapters.WorkoutOverviewAdapter
import com.t.android_smartfitness.Workout.presentation.presenter.WorkoutPresenter
import com.t.android_smartfitness.Workout.presentation.presenter.models.CircuitOverviewItem
import com.t.android_smartfitness.Workout.presentation.presenter.models.ExerciseOverviewItem
import com.t.android_smartfitness.Workout.presentation.presenter.models.WorkoutOverviewItem
import com.t.android_smartfitness.Workout.router.WorkoutRouter

/**
 * The activity is its own click listener for the back, header back, start and startWorkout
 * buttons.
 */
class WorkoutOverView : BaseActivity(), View.OnClickListener {
    lateinit var textViewLabel: TextView
    lateinit var root: LinearLayout
    lateinit var start: Button
    lateinit var startWorkout: Button
    lateinit var progressOverView: ProgressBar
    lateinit var textViewDumbbell: TextView
    lateinit var imageExercise: ImageView
    lateinit var listExercise: RecyclerView
    lateinit var header: ConstraintLayout
    lateinit var back: ImageButton
    lateinit var backHeader: ImageButton
    lateinit var baseStart: RelativeLayout
    lateinit var scrollView: NestedScrollView
    lateinit var loadingScreen: LoadingScreen
    lateinit var presenter: WorkoutPresenter
    var day: Int = 0
    /**
     * Day number as text, set in setDetailWorkout and passed to the presenter fetch and to the
     * router.
     */
    var dayCurrent = ""
    /**
     * Takes the id of the last workout in the response whose id is non-null.
     */
    var programWorkout_id: String = ""
    /**
     * Comes from the "program_id" extra, or an empty string when it is absent, and prefixes every
     * status key this screen reads or writes.
     */
    var program_day: String = ""
    var dayWorkout = 0
    /**
     * Empty until onSuccess runs, so a click before the data arrives shows the rest day dialog.
     */
    var circuits: ArrayList<Circuits> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.workout_overview)
        // Stays visible until the callback dismisses it in onSuccess or onError.
        loadingScreen = LoadingScreen()
        loadingScreen.show(supportFragmentManager, "")
        progressOverView = findViewById(R.id.progressOverView)
        imageExercise = findViewById(R.id.imageExercise)
        backHeader = findViewById(R.id.backHeader)
        back = findViewById(R.id.back)
        start = findViewById(R.id.start)
        baseStart = findViewById(R.id.baseStart)
        scrollView = findViewById(R.id.scroll)
        listExercise = findViewById(R.id.exercise)
        textViewDumbbell = findViewById(R.id.textViewDumbbell)
        header = findViewById(R.id.base)
        startWorkout = findViewById(R.id.startWorkout)
        textViewLabel = findViewById(R.id.textViewLabel)
        root = findViewById(R.id.rootScrollView)
        // The presenter must exist before setDetailWorkout, which queries it for the workout
        // status.
        presenter = WorkoutPresenter(null)
        setDetailWorkout()
        getDataWorkoutOverView()
        dayWorkout = intent.getIntExtra("day", 0)
        // Key example: program_day "p1" and day 3 give "p13" followed by
        // ConstantsKey.CURRENT_DATE_TIME. This differs from the key in setDetailWorkout, which has
        // no date suffix and only relabels start.
        if (presenter.getStatusWorkout(program_day + dayWorkout.toString() + ConstantsKey.CURRENT_DATE_TIME)) {
            start.text = "Resume"
            startWorkout.text = "Resume"
        }
        back.setOnClickListener(this)
        backHeader.setOnClickListener(this)
        start.setOnClickListener(this)
        startWorkout.setOnClickListener(this)
        // Runs on every scroll change and compares scrollY with a fixed pixel threshold.
        scrollView.viewTreeObserver.addOnScrollChangedListener(object :
            ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                // Show the compact header once the page is scrolled past the top section
                if (scrollView.scrollY > 696) {
                    header.visibility = View.VISIBLE
                    start.visibility = View.INVISIBLE
                    baseStart.visibility = View.INVISIBLE
                } else {
                    header.visibility = View.GONE
                    start.visibility = View.VISIBLE
                    baseStart.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onClick(v: View?) {
        // Both start buttons trigger the same action.
        if (v?.id == R.id.start || v?.id == R.id.startWorkout) {
            if (circuits.size != 0) {
                WorkoutRouter.toGoExercise(this, dayCurrent)
                // The saveDurationWorkout flag makes the status, reload flag and flag itself get
                // written only on the first start for this key, for example
                // "p13saveDurationWorkout".
                if (!presenter.getBoolean(
                        program_day + dayWorkout.toString() + "saveDurationWorkout"
                    )
                ) {
                    // This key has no date suffix, so it matches the one checked in
                    // setDetailWorkout.
                    presenter.setStatusWorkout(program_day + dayWorkout.toString())
                    presenter.saveBoolean(ConstantsKey.reloadCarousel, true)
                    presenter.saveBoolean(
                        program_day + dayWorkout.toString() + "saveDurationWorkout",
                        true
                    )
                }

            } else {
                showDialogError(
                    ErrorException(
                        "Rest Day",
                        "There are no exercises scheduled for this workout. Stay active and rest"
                    )
                )
            }

        } else if (v?.id == R.id.backHeader || v?.id == R.id.back) {
            onBackPressed()
        }
    }

    /**
     * Requests the program for dayCurrent; the result arrives only through the callback below,
     * which also updates the list and the loading screen.
     */
    fun getDataWorkoutOverView() {
        presenter.getDataWorkout(
            dayCurrent,
            object : CommonModule.CompletionBlock<ProgramResponse> {
                override fun onError(error: Exception) {
                    // The dialog appears only when the error has a message, but the progress bar
                    // and the loading screen are hidden either way.
                    loadingScreen.dismiss()
                    error.message?.let {
                        val error = ErrorException(
                            it,
                            "There are no exercises scheduled for this workout. Stay active and rest"
                        )
                        showDialogRestDay(error, this@WorkoutOverView)
                    }
                    progressOverView.visibility = View.GONE
                }

                override fun onSuccess(result: ProgramResponse) {
                    // Every workout is processed in turn, so a later workout overwrites
                    // programWorkout_id, circuits and the list adapter set by an earlier one.
                    for (workout in result.programDay.workouts) {
                        if (workout.programWorkout_id != null) {
                            programWorkout_id = workout.programWorkout_id
                        }
                        circuits = workout.circuits
                        val equipment: ArrayList<String> = ArrayList()
                        if (workout.circuits != null) {
                            val displayList: ArrayList<WorkoutOverviewItem> = ArrayList()
                            for (circuit in workout.circuits) {
                                // The suffix is plural only above one, so 3 reps give "• 3 Laps"
                                // while 1 or 0 give "• 1 Lap" or "• 0 Lap".
                                val circuitLabel = if (circuit.circuitReps > 1)
                                    "${circuit.label} • ${circuit.circuitReps} Laps"
                                else
                                    "${circuit.label} • ${circuit.circuitReps} Lap"
                                // The list is flat: each circuit header is followed directly by
                                // its exercises, and the adapter tells the two item kinds apart.
                                displayList.add(CircuitOverviewItem(circuitLabel))
                                for (exercise in circuit.exercises) {
                                    displayList.add(ExerciseOverviewItem(exercise))
                                }
                            }
                            val adapter = WorkoutOverviewAdapter(
                                this@WorkoutOverView,
                                displayList
                            )
                            listExercise.adapter = adapter
                            // The loading screen shown in onCreate is dismissed here or in onError.
                            loadingScreen.dismiss()
                        }
                    }
                }
            })
    }

    /**
     * Reads the intent extras that describe the selected workout and fills the top section of the
     * screen.
     */
    fun setDetailWorkout() {
        val image = intent.getStringExtra("image")
        val label = intent.getStringExtra("label")
        val equipment = intent.getStringExtra("equipment")
        // A missing "day" extra falls back to 0, giving dayCurrent "0".
        val dayExtra = intent.getIntExtra("day", 0)
        dayCurrent = dayExtra.toString()
        program_day = intent.getStringExtra("program_id") ?: ""
        // Uses the key without the date suffix, and only the start button is relabeled here.
        if (presenter.getStatusWorkout(program_day + dayExtra.toString())) {
            start.text = "Resume"
        }
        textViewLabel.text = label
        textViewDumbbell.text = equipment
        ImageLoader.uploadImageWithoutSpinner(image, imageExercise, this)
    }


    /**
     * Runs again when the user comes back from the exercise screen, so the Resume labels reflect
     * any status written there.
     */
    override fun onResume() {
        super.onResume()
        presenter.setDataLocalWorkout()
        dayWorkout = intent.getIntExtra("day", 0)
        if (presenter.getStatusWorkout(program_day + dayWorkout.toString() + ConstantsKey.CURRENT_DATE_TIME)) {
            start.text = "Resume"
            startWorkout.text = "Resume"
        }
    }

    /**
     * Returning from a stopped state calls setDataLocalWorkout here and again in onResume, since
     * onRestart runs before onResume.
     */
    override fun onRestart() {
        super.onRestart()
        presenter.setDataLocalWorkout()
    }
}
