/*
 * Binds a list of workout exercise cards into a RecyclerView, picking one of four card layouts per
 * row from the reps, weight and time in that row's set direction. On each bind the reps and weight
 * shown come first from values saved through the host listener, then from the client's own values,
 * then from the planned set. Taps on done, timer, edit, video and rest-timer controls are passed
 * back to that listener, which does the scrolling, timing and persistence. The edit dialog gets a
 * small inline data source whose only working callback writes the edited numbers onto the card and
 * saves them through the adapter's listener. Later binds then read those saved values back under
 * the same keys.
 */
package com.t.android_smartfitness.Workout.presentation.adapters

import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Common.presentation.utils.ImageLoader
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Workout.presentation.dialogs.WorkoutPreview
import com.t.android_smartfitness.Workout.presentation.holders.ViewHolderReps
import com.t.android_smartfitness.Workout.presentation.holders.ViewHolderRepsWeightTimer
import com.t.android_smartfitness.Workout.presentation.holders.ViewHolderTime
import com.t.android_smartfitness.Workout.presentation.holders.ViewHolderWorkoutList
import com.t.android_smartfitness.Workout.presentation.presenter.RepsOrWeight
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationCircuitWorkoutList
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkoutList

import java.util.Locale

/**
 * The adapter keeps no copy of the rows: each bind reads exercises[position] directly, and
 * pCircuit is passed unchanged to the listener whenever a row is marked done. The listener is the
 * host that supplies saved values and flags and receives every user action. countDownTimer may be
 * null and is only ever cancelled by this class, never started.
 */
class AdapterWorkoutList(
    val context: Context,
    val directionIndex: Int,
    val exerciseIndex: Int,
    var exercises: ArrayList<PresentationWorkoutList>,
    var pCircuit: PresentationCircuitWorkoutList,
    val listener: WorkoutListDataSource,
    val countDownTimer: CountDownTimer?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var timerRunning: Boolean = false
    var timeLeftInMillisReset: Long = 0
    /**
     * Holds a row position whose rest timer should start on that row's next bind. The bind starts
     * the timer once and sets this back to null. While it is non-null, the bind skips the branch
     * that resumes timers after a workout reset, for every row.
     */
    var positionTimerP: Int? = null
    var view: View? = null
    var contextView: Context? = null

    /**
     * Chooses the layout and holder from the view type returned by getItemViewType: 0 gives the
     * reps, weight and timer card, 1 the time card, 2 the reps card and 3 the reps and weight
     * card. The holder class created here is the one onBindViewHolder casts to for the same type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        viewHolderNewPresentationWorkoutList = when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_card_repsweight_timer, parent, false)
                contextView = view.context
                ViewHolderRepsWeightTimer(view)
            }
            1 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_card_time, parent, false)
                contextView = view.context
                ViewHolderTime(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_card_reps, parent, false)
                contextView = view.context
                ViewHolderReps(view)
            }
            3 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.adapter_list_workouts, parent, false)
                contextView = view.context
                ViewHolderWorkoutList(view)

            }
            else -> null
        }
        // Any view type outside 0 to 3 leaves the holder null, so creation fails with a
        // NullPointerException rather than returning an unusable holder. getItemViewType only
        // produces 0 to 3.
        return viewHolderNewPresentationWorkoutList ?: throw NullPointerException()
    }

    /**
     * The count is read live from the mutable exercises list, so the owner must call a notify
     * method after replacing or changing that list for the rows to match.
     */
    override fun getItemCount(): Int {
        return exercises.size
    }

    /**
     * When it equals the position being bound, the check-in overlay is made visible before the
     * completed-status branch sets the overlay again from statusSet.
     */
    var positionTimer: Int? = null
    /**
     * Counts done taps across every row of this adapter instance and never resets. Automatic
     * scrolling starts only from the third tap: the first two taps bring it to 1 and 2, and the
     * third makes it 3, which passes the > 2 test.
     */
    var onclick = 0
    /**
     * Holds the holder most recently created. Each onCreateViewHolder call overwrites it, and it
     * is read only at the end of that same call.
     */
    var viewHolderNewPresentationWorkoutList: RecyclerView.ViewHolder? = null

    // 0: reps, weight and timer; 1: time only; 2: reps only; 3: reps and weight
    override fun getItemViewType(position: Int): Int {
        // Worked cases with time, reps and weight: 30, 12, 20 gives 0; 30, 1, 0 gives 1 because
        // both reps and weight are at most 1; 0, 10, 0 gives 2; 0, 10, 15 gives 3. Time is tested
        // first, so any positive time leads to type 0 or 1, whatever the weight.
        val exercise: PresentationWorkoutList = exercises[position]
        var viewType = 1
        // A row without a set direction falls back to the time card, and its bind then skips every
        // set-direction field.
        if (exercise.setDirection != null) {

            if ((exercise.setDirection?.time ?: throw NullPointerException()) > 0) {
                if ((exercise.setDirection?.reps
                        ?: throw NullPointerException()) <= 1 && (exercise.setDirection?.weight
                        ?: throw NullPointerException()) <= 1
                ) {
                    viewType = 1
                } else viewType = 0

            } else {
                if ((exercise.setDirection?.weight ?: throw NullPointerException()) == 0) {
                    viewType = 2

                } else {
                    viewType = 3
                }
            }
        }

        return viewType
    }

    /**
     * Each branch runs the same steps for its own holder type. It fills the name and image,
     * resolves and shows the set values, wires the done, edit, timer and video taps, and applies
     * the completed state. It then lays out the rest-timer strips and label, and finally may start
     * or resume that row's rest timer. The click lambdas capture position and item from this bind,
     * so they act on the row as it was when bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = exercises[position]
        // The height is read at bind time and captured by the done handlers, so the scroll request
        // uses this value, not the height at the moment of the tap.
        val height = holder.itemView.height
        // Every bind, including the one caused by scrolling a row into view, stops the shared
        // countdown timer if one was given.
        countDownTimer?.cancel()
        // Branches on the type stored on the holder at creation, which matches getItemViewType for
        // this position, so each cast below succeeds.
        when (holder.itemViewType) {
            0 -> {
                val viewHolderRepsWeightTimer = holder as ViewHolderRepsWeightTimer
                viewHolderRepsWeightTimer.labelName.text = item.nameExercise
                // An empty URL clears the drawable so that a recycled holder does not keep the
                // previous row's picture, and the placeholder icon is shown instead.
                if (item.imageExercise != "") {
                    val url = item.imageExercise
                    ImageLoader.uploadImageWithoutSpinner(
                        url,
                        viewHolderRepsWeightTimer.imgExercise,
                        context
                    )
                    viewHolderRepsWeightTimer.icon.visibility = View.GONE
                } else {
                    viewHolderRepsWeightTimer.imgExercise.setImageDrawable(null)
                    viewHolderRepsWeightTimer.icon.visibility = View.VISIBLE
                }
                // Applies only to the row at positionTimer. statusSet then sets the same two views
                // again further down.
                positionTimer?.let {
                    if (position == it) {
                        viewHolderRepsWeightTimer.baseCheckin.visibility = View.VISIBLE
                        viewHolderRepsWeightTimer.imgCheckinDone.visibility = View.INVISIBLE
                    }
                }
                // Without a set direction the reps, weight and time views are left untouched, so a
                // recycled holder keeps the text it last showed.
                if (item.setDirection != null) {
                    val repsSet: Int
                    // Reps are chosen in order: saved change, then client reps for this direction,
                    // then planned reps. Zero counts as no value at every step. For example, saved
                    // 0, client 10 and plan 8 show 10; saved 12 shows 12. getChange is called
                    // twice with the same key, once to test and once to read.
                    val reps: Int = if (listener.getChange("ChangeReps${item.exerciseIndex}${item.directionIndex}") != 0) {
                        repsSet = listener.getChange("ChangeReps${item.exerciseIndex}${item.directionIndex}")
                        // In this card the saved reps are reported to updateExercise on every bind
                        // where one exists, even when they equal the plan.
                        listener.updateExercise(item, repsSet, RepsOrWeight.reps)
                        repsSet
                    } else {
                        if (item.directions[item.directionIndex].clientReps != 0) {
                            item.directions[item.directionIndex].clientReps
                        } else {
                            item.setDirection?.reps ?: throw NullPointerException()
                        }
                    }
                    val savedWeight: Int
                    // Weight uses the same order and zero rule as reps, but here the listener is
                    // told only when the saved weight differs from the plan. A saved 25 against a
                    // planned 20 calls updateExercise with 25; a saved 20 makes no call and still
                    // shows 20.
                    val weight: Int = if (listener.getChange("ChangeWeight${item.exerciseIndex}${item.directionIndex}") != 0) {
                        savedWeight = listener.getChange("ChangeWeight${item.exerciseIndex}${item.directionIndex}")
                        if (savedWeight != ((item.setDirection
                                ?: throw NullPointerException()).weight)
                        ) {
                            listener.updateExercise(item, savedWeight, RepsOrWeight.weight)
                        }
                        savedWeight
                    } else {
                        if (item.directions[item.directionIndex].clientWeight != 0) {
                            item.directions[item.directionIndex].clientWeight
                        } else {
                            item.setDirection?.weight
                                ?: throw NullPointerException()
                        }
                    }
                    viewHolderRepsWeightTimer.repsTextView.text = reps.toString()
                    viewHolderRepsWeightTimer.weightTextView.text = weight.toString()
                    // The set time is in seconds and the formatter takes milliseconds. For
                    // example, 90 becomes 90000 and shows "01:30", while 45 shows ":45".
                    val timeMillis = (item.setDirection?.time ?: throw NullPointerException()) * 1000
                    viewHolderRepsWeightTimer.timeTextView.text = convertTimeCont(timeMillis)


                }


                // Marks the card done on screen at once. The scroll and the listener call follow,
                // and the listener decides what the workout does next.
                viewHolderRepsWeightTimer.imgCheckinDone.setOnClickListener {
                    viewHolderRepsWeightTimer.baseCheckin.visibility = View.VISIBLE
                    viewHolderRepsWeightTimer.imgCheckinDone.visibility = View.INVISIBLE
                    onclick += 1
                    // This is the same threshold animationScrollInNextExercise checks again
                    // inside, so the guard here only saves a call.
                    if (onclick > 2) {
                        animationScrollInNextExercise(position, height, item)
                    }
                    // Runs on every done tap, including the first two that do not scroll.
                    listener.didJumpToNewExerciseList(item, pCircuit)
                }
                // The play control is shown only when a video URL exists. Otherwise it is hidden
                // and no preview listener is attached in this bind.
                if (item.videoExercise != "") {
                    val image = item.imageExercise
                    viewHolderRepsWeightTimer.baseButtonPlay.visibility = View.VISIBLE

                    // The image area and the play button open the same preview with the image,
                    // video and name captured at bind time.
                    viewHolderRepsWeightTimer.baseImage.setOnClickListener {
                        val preview = WorkoutPreview()
                        preview.showPreview(context, image, item.videoExercise, item.nameExercise, "")
                    }
                    viewHolderRepsWeightTimer.baseButtonPlay.setOnClickListener {
                        val preview = WorkoutPreview()
                        preview.showPreview(context, image, item.videoExercise, item.nameExercise, "")
                    }
                } else {
                    viewHolderRepsWeightTimer.baseButtonPlay.visibility = View.GONE
                }
                // Both timer controls hand the item and its bound position to the listener, which
                // shows the timer.
                viewHolderRepsWeightTimer.baseTimer.setOnClickListener {
                    listener.showTimer(item, position)
                }
                viewHolderRepsWeightTimer.startTime.setOnClickListener {
                    listener.showTimer(item, position)
                }
                // The dialog is seeded with the planned reps and weight from setDirection, not the
                // values resolved above. A row without a set direction throws here when tapped.
                viewHolderRepsWeightTimer.buttonEdit.setOnClickListener {
                    showDialogRecordSet(
                        holder,
                        item.setDirection?.reps ?: throw NullPointerException(),
                        item.setDirection?.weight ?: throw NullPointerException(),
                        item,
                        RepsOrWeight.repsWithWeight
                    )
                }
                // A completed set shows the check-in overlay and disables edit and both timer
                // controls. An open set reverses all five, so a recycled holder never keeps
                // another row's state.
                if (item.statusSet) {
                    viewHolderRepsWeightTimer.baseCheckin.visibility = View.VISIBLE
                    viewHolderRepsWeightTimer.imgCheckinDone.visibility = View.INVISIBLE
                    viewHolderRepsWeightTimer.buttonEdit.isEnabled = false
                    viewHolderRepsWeightTimer.startTime.isEnabled = false
                    viewHolderRepsWeightTimer.baseTimer.isEnabled = false
                } else {
                    viewHolderRepsWeightTimer.baseCheckin.visibility = View.GONE
                    viewHolderRepsWeightTimer.imgCheckinDone.visibility = View.VISIBLE
                    viewHolderRepsWeightTimer.buttonEdit.isEnabled = true
                    viewHolderRepsWeightTimer.startTime.isEnabled = true
                    viewHolderRepsWeightTimer.baseTimer.isEnabled = true
                }
                // Shows or hides the bottom rest-timer frame and the top highlight strip from the
                // two flags on this row.
                validateUIRestTimer(
                    item.cardRestTime,
                    item.previousExerciseTimer,
                    viewHolderRepsWeightTimer.timerReset,
                    viewHolderRepsWeightTimer.spaceView,
                    viewHolderRepsWeightTimer.timerResetYellow,
                    viewHolderRepsWeightTimer.spaceTopView
                )
                // A tap starts the rest timer only while the workout reset flag read from the
                // listener is false. The background image is hidden first so the progress bar
                // shows.
                viewHolderRepsWeightTimer.timerResetButton.setOnClickListener {
                    val reset =
                        listener.getData<Boolean>(ConstantsKey.resetWorkout)
                    if (!reset) {
                        viewHolderRepsWeightTimer.imageBackground.visibility = View.GONE
                        timerResetExercise(
                            item,
                            viewHolderRepsWeightTimer.progressBar,
                            viewHolderRepsWeightTimer.timerResetButton,
                            position
                        )
                    }

                }
                // A finished rest shows a full bar and "Rest 0:00", and its start button is
                // disabled.
                if (item.statusRestTimer) {
                    viewHolderRepsWeightTimer.timerResetButton.text = "Rest 0:00"
                    viewHolderRepsWeightTimer.progressBar.visibility = View.VISIBLE
                    viewHolderRepsWeightTimer.imageBackground.visibility = View.GONE
                    viewHolderRepsWeightTimer.timerResetButton.isEnabled = false
                    viewHolderRepsWeightTimer.progressBar.progress = 100
                } else {
                    // The single-digit case pads the seconds: a rest time of 5 shows "Rest 0:05"
                    // and 30 shows "Rest 0:30".
                    if (item.restTime < 10) {
                        viewHolderRepsWeightTimer.timerResetButton.text =
                            "Rest 0:0${item.restTime}"
                    } else {
                        viewHolderRepsWeightTimer.timerResetButton.text =
                            "Rest 0:${item.restTime}"
                    }
                    viewHolderRepsWeightTimer.imageBackground.visibility = View.VISIBLE
                    viewHolderRepsWeightTimer.progressBar.progress = 0
                    viewHolderRepsWeightTimer.timerResetButton.isEnabled = true
                }
                // The let block returns Unit, not null, whenever positionTimerP is set, even for
                // another position. So the run branch below runs only when no pending position
                // exists. On a match, the timer starts and the pending position is cleared so a
                // later rebind does not restart it.
                positionTimerP?.let {
                    if (it == position) {
                        timerResetExercise(
                            item,
                            viewHolderRepsWeightTimer.progressBar,
                            viewHolderRepsWeightTimer.timerResetButton,
                            position
                        )
                        positionTimerP = null
                    }
                } ?: run {
                    val reset =
                        listener.getData<Boolean>(ConstantsKey.resetWorkout)
                    if (reset) {
                        val time =
                            listener.getTimeProgress("timerWorkoutList${item.exerciseIndex}${item.directionIndex}")
                        if (time != 0L) {
                            viewHolderRepsWeightTimer.imageBackground.visibility = View.GONE
                            timerResetExercise(
                                item,
                                viewHolderRepsWeightTimer.progressBar,
                                viewHolderRepsWeightTimer.timerResetButton,
                                position
                            )
                        }
                    }

                }
            }
            // The time-only card shows just the set time, formatted with setTimerExercise, which
            // puts "00" before seconds under a minute. It has no reps, weight or edit controls.
            1 -> {
                val viewHolderTime = holder as ViewHolderTime
                viewHolderTime.labelName.text = item.nameExercise
                if (item.imageExercise != "") {
                    val url = item.imageExercise
                    ImageLoader.uploadImageWithoutSpinner(
                        url,
                        viewHolderTime.imgExercise,
                        context
                    )
                    viewHolderTime.icon.visibility = View.GONE
                } else {
                    viewHolderTime.imgExercise.setImageDrawable(null)
                    viewHolderTime.icon.visibility = View.VISIBLE
                }
                // Same pending check-in rule as the first card, overwritten in turn by the
                // statusSet branch below.
                positionTimer?.let {
                    if (position == it) {
                        viewHolderTime.baseCheckin.visibility = View.VISIBLE
                        viewHolderTime.baseButtonDone.visibility = View.INVISIBLE
                    }
                }
                if (item.setDirection != null) {
                    val timeMillis = (item.setDirection?.time ?: throw NullPointerException()) * 1000
                    // For example, 45 seconds shows "00:45" and 125 seconds shows "02:05".
                    viewHolderTime.timeTextView.text = setTimerExercise(timeMillis)
                }
                viewHolderTime.baseTimer.setOnClickListener {
                    listener.showTimer(item, position)
                }
                viewHolderTime.startTime.setOnClickListener {
                    listener.showTimer(item, position)
                }
                // Counts toward the adapter-wide onclick total in the same way as the other cards'
                // done controls.
                viewHolderTime.done.setOnClickListener {
                    viewHolderTime.baseCheckin.visibility = View.VISIBLE
                    viewHolderTime.baseButtonDone.visibility = View.INVISIBLE
                    onclick += 1
                    if (onclick > 2) {
                        animationScrollInNextExercise(position, height, item)
                    }

                    listener.didJumpToNewExerciseList(item, pCircuit)
                }
                // The completed state disables only the two timer controls, since this card has no
                // edit control.
                if (item.statusSet) {
                    viewHolderTime.baseCheckin.visibility = View.VISIBLE
                    viewHolderTime.baseButtonDone.visibility = View.INVISIBLE
                    viewHolderTime.startTime.isEnabled = false
                    viewHolderTime.baseTimer.isEnabled = false
                } else {
                    viewHolderTime.baseCheckin.visibility = View.GONE
                    viewHolderTime.baseButtonDone.visibility = View.VISIBLE
                    viewHolderTime.startTime.isEnabled = true
                    viewHolderTime.baseTimer.isEnabled = true
                }
                if (item.videoExercise != "") {
                    viewHolderTime.baseButtonPlay.visibility = View.VISIBLE
                    val image = item.imageExercise
                    viewHolderTime.baseButtonPlay.setOnClickListener {
                        val preview = WorkoutPreview()
                        preview.showPreview(context, image, item.videoExercise, item.nameExercise, "")
                    }
                    // Here the picture view itself, not a surrounding container, opens the
                    // preview.
                    viewHolderTime.imgExercise.setOnClickListener {
                        val preview = WorkoutPreview()
                        preview.showPreview(context, image, item.videoExercise, item.nameExercise, "")
                    }
                } else {
                    viewHolderTime.baseButtonPlay.visibility = View.GONE
                }
                validateUIRestTimer(
                    item.cardRestTime,
                    item.previousExerciseTimer,
                    viewHolderTime.timerReset,
                    viewHolderTime.spaceView,
                    viewHolderTime.timerResetYellow,
                    viewHolderTime.spaceTopView
                )
                // Same rule as the other cards: a manual start is ignored while the workout reset
                // flag is set.
                viewHolderTime.timerResetButton.setOnClickListener {
                    val reset = listener.getData<Boolean>(ConstantsKey.resetWorkout)
                    if (!reset) {
                        viewHolderTime.imageBackground.visibility = View.GONE
                        timerResetExercise(
                            item,
                            viewHolderTime.progressBar,
                            viewHolderTime.timerResetButton,
                            position
                        )
                    }

                }
                // Unlike the first card, a finished rest here also clears positionTimerP before
                // the check below. A pending auto-start for any row is dropped whenever a row with
                // a finished rest is bound first.
                if (item.statusRestTimer) {
                    viewHolderTime.timerResetButton.text = "Rest 0:00"
                    viewHolderTime.progressBar.visibility = View.VISIBLE
                    viewHolderTime.imageBackground.visibility = View.GONE
                    viewHolderTime.timerResetButton.isEnabled = false
                    viewHolderTime.progressBar.progress = 100
                    positionTimerP = null
                } else {
                    if (item.restTime < 10) {
                        viewHolderTime.timerResetButton.text =
                            "Rest 0:0${item.restTime}"
                    } else {
                        viewHolderTime.timerResetButton.text = "Rest 0:${item.restTime}"
                    }
                    viewHolderTime.imageBackground.visibility = View.VISIBLE
                    viewHolderTime.timerResetButton.isEnabled = true
                    viewHolderTime.progressBar.progress = 0
                }
                // Same one-shot start or post-reset resume as the first card.
                positionTimerP?.let {
                    if (it == position) {
                        timerResetExercise(
                            item,
                            viewHolderTime.progressBar,
                            viewHolderTime.timerResetButton,
                            position
                        )
                        positionTimerP = null
                    }
                } ?: run {
                    val reset =
                        listener.getData<Boolean>(ConstantsKey.resetWorkout)
                    if (reset) {
                        val time =
                            listener.getTimeProgress("timerWorkoutList${item.exerciseIndex}${item.directionIndex}")
                        if (time != 0L) {
                            viewHolderTime.imageBackground.visibility = View.GONE
                            timerResetExercise(
                                item,
                                viewHolderTime.progressBar,
                                viewHolderTime.timerResetButton,
                                position
                            )
                        }
                    }

                }

            }

            // The reps-only card shows a single resolved reps value. It has an edit area and
            // button but no weight or set-timer views.
            2 -> {
                val viewHolderReps: ViewHolderReps = holder as ViewHolderReps
                viewHolderReps.labelName.text = item.nameExercise
                if (item.imageExercise != "") {
                    val url = item.imageExercise
                    ImageLoader.uploadImageWithoutSpinner(
                        url,
                        viewHolderReps.imgExercise,
                        context
                    )
                    viewHolderReps.icon.visibility = View.GONE
                } else {
                    viewHolderReps.imgExercise.setImageDrawable(null)
                    viewHolderReps.icon.visibility = View.VISIBLE
                }
                if (item.setDirection != null) {
                    // Same order as before: saved, then client, then plan. Here the listener is
                    // told only when the saved reps differ from the plan, for example saved 15
                    // against planned 12.
                    val reps: Int = if (listener.getChange("ChangeReps${item.exerciseIndex}${item.directionIndex}") != 0) {
                        val repsSet = listener.getChange("ChangeReps${item.exerciseIndex}${item.directionIndex}")
                        if (repsSet != ((item.setDirection
                                ?: throw NullPointerException()).reps)
                        ) {
                            listener.updateExercise(item, repsSet, RepsOrWeight.reps)
                        }
                        repsSet
                    } else {
                        if (item.directions[item.directionIndex].clientReps != 0) {
                            item.directions[item.directionIndex].clientReps
                        } else {
                            item.setDirection?.reps
                                ?: throw NullPointerException()
                        }
                    }
                    viewHolderReps.repsTextView.text = reps.toString()
                }
                // Marks done, counts the tap, may scroll, and notifies the listener with the
                // circuit.
                viewHolderReps.done.setOnClickListener {
                    viewHolderReps.baseCheckin.visibility = View.VISIBLE
                    viewHolderReps.baseButtonDone.visibility = View.INVISIBLE
                    onclick += 1
                    if (onclick > 2) {
                        animationScrollInNextExercise(position, height, item)
                    }

                    listener.didJumpToNewExerciseList(item, pCircuit)
                }
                // Completed sets lock both edit controls so the recorded reps cannot be changed
                // from this card.
                if (item.statusSet) {
                    viewHolderReps.baseCheckin.visibility = View.VISIBLE
                    viewHolderReps.baseButtonDone.visibility = View.INVISIBLE
                    viewHolderReps.baseEdit.isEnabled = false
                    viewHolderReps.buttonEdit.isEnabled = false
                } else {
                    viewHolderReps.baseCheckin.visibility = View.GONE
                    viewHolderReps.baseButtonDone.visibility = View.VISIBLE
                    viewHolderReps.baseEdit.isEnabled = true
                    viewHolderReps.buttonEdit.isEnabled = true
                }
                // Passes the reps type. For this holder, changeRepsAndWeight ignores the type and
                // updates only reps.
                viewHolderReps.baseEdit.setOnClickListener {
                    showDialogRecordSet(
                        holder,
                        item.setDirection?.reps ?: throw NullPointerException(),
                        item.setDirection?.weight ?: throw NullPointerException(),
                        item,
                        RepsOrWeight.reps
                    )
                }
                viewHolderReps.buttonEdit.setOnClickListener {
                    showDialogRecordSet(
                        holder,
                        item.setDirection?.reps ?: throw NullPointerException(),
                        item.setDirection?.weight ?: throw NullPointerException(),
                        item,
                        RepsOrWeight.reps
                    )
                }
                if (item.videoExercise != "") {
                    viewHolderReps.baseButtonPlay.visibility = View.VISIBLE
                    val image = item.imageExercise
                    viewHolderReps.baseButtonPlay.setOnClickListener {
                        val preview = WorkoutPreview()
                        preview.showPreview(context, image, item.videoExercise, item.nameExercise, "")
                    }
                    viewHolderReps.imgExercise.setOnClickListener {
                        val preview = WorkoutPreview()
                        preview.showPreview(context, image, item.videoExercise, item.nameExercise, "")
                    }
                } else {
                    viewHolderReps.baseButtonPlay.visibility = View.GONE
                }
                // Same rest-strip layout rule as the other cards.
                validateUIRestTimer(
                    item.cardRestTime,
                    item.previousExerciseTimer,
                    viewHolderReps.timerReset,
                    viewHolderReps.spaceView,
                    viewHolderReps.timerResetYellow,
                    viewHolderReps.spaceTopView
                )
                // Manual rest start, blocked while the reset flag is true.
                viewHolderReps.timerResetButton.setOnClickListener {
                    val reset = listener.getData<Boolean>(ConstantsKey.resetWorkout)
                    if (!reset) {
                        viewHolderReps.imageBackground.visibility = View.GONE
                        timerResetExercise(
                            item,
                            viewHolderReps.progressBar,
                            viewHolderReps.timerResetButton,
                            position
                        )
                    }

                }
                // As in the time card, a finished rest clears any pending auto-start position.
                if (item.statusRestTimer) {
                    viewHolderReps.timerResetButton.text = "Rest 0:00"
                    viewHolderReps.progressBar.visibility = View.VISIBLE
                    viewHolderReps.timerResetButton.isEnabled = false
                    viewHolderReps.imageBackground.visibility = View.GONE
                    viewHolderReps.progressBar.progress = 100
                    positionTimerP = null
                } else {
                    if (item.restTime < 10) {
                        viewHolderReps.timerResetButton.text =
                            "Rest 0:0${item.restTime}"
                    } else {
                        viewHolderReps.timerResetButton.text = "Rest 0:${item.restTime}"
                    }
                    viewHolderReps.imageBackground.visibility = View.VISIBLE
                    viewHolderReps.progressBar.progress = 0
                    viewHolderReps.timerResetButton.isEnabled = true
                }
                // One-shot start for the pending position, or resume after a reset when none is
                // pending.
                positionTimerP?.let {
                    if (it == position) {
                        timerResetExercise(
                            item,
                            viewHolderReps.progressBar,
                            viewHolderReps.timerResetButton,
                            position
                        )
                        positionTimerP = null
                    }
                } ?: run {
                    val reset =
                        listener.getData<Boolean>(ConstantsKey.resetWorkout)
                    if (reset) {
                        val time =
                            listener.getTimeProgress("timerWorkoutList${item.exerciseIndex}${item.directionIndex}")
                        if (time != 0L) {
                            viewHolderReps.imageBackground.visibility = View.GONE
                            timerResetExercise(
                                item,
                                viewHolderReps.progressBar,
                                viewHolderReps.timerResetButton,
                                position
                            )
                        }
                    }

                }
            }
            // The reps and weight card, used when the set has no time, shows both resolved values.
            // It has edit controls but no set-timer controls.
            3 -> {
                val viewHolderWorkoutList: ViewHolderWorkoutList = holder as ViewHolderWorkoutList
                viewHolderWorkoutList.labelName.text = item.nameExercise
                if (item.imageExercise != "") {
                    val url = item.imageExercise
                    ImageLoader.uploadImageWithoutSpinner(
                        url,
                        viewHolderWorkoutList.imageView,
                        context
                    )
                    viewHolderWorkoutList.icon.visibility = View.GONE
                } else {
                    viewHolderWorkoutList.imageView.setImageDrawable(null)
                    viewHolderWorkoutList.icon.visibility = View.VISIBLE
                }
                if (item.setDirection != null) {
                    // Reps are resolved in the same order, with the listener told only on a
                    // difference from the plan.
                    val reps: Int = if (listener.getChange("ChangeReps${item.exerciseIndex}${item.directionIndex}") != 0) {
                        val repsSet = listener.getChange("ChangeReps${item.exerciseIndex}${item.directionIndex}")
                        if (repsSet != ((item.setDirection
                                ?: throw NullPointerException()).reps)
                        ) {
                            listener.updateExercise(item, repsSet, RepsOrWeight.reps)
                        }
                        repsSet
                    } else {
                        if (item.directions[item.directionIndex].clientReps != 0) {
                            item.directions[item.directionIndex].clientReps
                        } else {
                            item.setDirection?.reps ?: throw NullPointerException()
                        }
                    }
                    // Weight is resolved in the same order, with the listener told only on a
                    // difference from the plan.
                    val weight: Int = if (listener.getChange("ChangeWeight${item.exerciseIndex}${item.directionIndex}") != 0) {
                        val savedWeight = listener.getChange("ChangeWeight${item.exerciseIndex}${item.directionIndex}")
                        if (savedWeight != ((item.setDirection
                                ?: throw NullPointerException()).weight)
                        ) {
                            listener.updateExercise(item, savedWeight, RepsOrWeight.weight)
                        }
                        savedWeight
                    } else {
                        if (item.directions[item.directionIndex].clientWeight != 0) {
                            item.directions[item.directionIndex].clientWeight
                        } else {
                            item.setDirection?.weight
                                ?: throw NullPointerException()
                        }
                    }
                    viewHolderWorkoutList.repsTextView.text = reps.toString()
                    viewHolderWorkoutList.weightTextView.text = weight.toString()


                }
                // Same done handling as the other cards, sharing the adapter-wide tap count.
                viewHolderWorkoutList.done.setOnClickListener {
                    viewHolderWorkoutList.baseCheckin.visibility = View.VISIBLE
                    viewHolderWorkoutList.baseButtonDone.visibility = View.INVISIBLE
                    onclick += 1
                    if (onclick > 2) {
                        animationScrollInNextExercise(position, height, item)
                    }

                    listener.didJumpToNewExerciseList(item, pCircuit)
                }
                // Both edit controls open the dialog in reps-and-weight mode, so a confirmed edit
                // updates both values on this holder.
                viewHolderWorkoutList.baseEdit.setOnClickListener {
                    showDialogRecordSet(
                        holder,
                        item.setDirection?.reps ?: throw NullPointerException(),
                        item.setDirection?.weight ?: throw NullPointerException(),
                        item,
                        RepsOrWeight.repsWithWeight
                    )
                }
                viewHolderWorkoutList.buttonEdit.setOnClickListener {
                    showDialogRecordSet(
                        holder,
                        item.setDirection?.reps ?: throw NullPointerException(),
                        item.setDirection?.weight ?: throw NullPointerException(),
                        item,
                        RepsOrWeight.repsWithWeight
                    )
                }
                // Completed sets disable both edit controls and show the check-in overlay.
                if (item.statusSet) {
                    viewHolderWorkoutList.baseCheckin.visibility = View.VISIBLE
                    viewHolderWorkoutList.baseButtonDone.visibility = View.INVISIBLE
                    viewHolderWorkoutList.buttonEdit.isEnabled = false
                    viewHolderWorkoutList.baseEdit.isEnabled = false
                } else {
                    viewHolderWorkoutList.baseCheckin.visibility = View.GONE
                    viewHolderWorkoutList.baseButtonDone.visibility = View.VISIBLE
                    viewHolderWorkoutList.buttonEdit.isEnabled = true
                    viewHolderWorkoutList.baseEdit.isEnabled = true
                }
                if (item.videoExercise != "") {
                    viewHolderWorkoutList.baseButtonPlay.visibility = View.VISIBLE
                    val image = item.imageExercise
                    viewHolderWorkoutList.baseButtonPlay.setOnClickListener {
                        val preview = WorkoutPreview()
                        preview.showPreview(context, image, item.videoExercise, item.nameExercise, "")
                    }
                    viewHolderWorkoutList.imageView.setOnClickListener {
                        val preview = WorkoutPreview()
                        preview.showPreview(context, image, item.videoExercise, item.nameExercise, "")
                    }
                } else {
                    viewHolderWorkoutList.baseButtonPlay.visibility = View.GONE
                }
                validateUIRestTimer(
                    item.cardRestTime,
                    item.previousExerciseTimer,
                    viewHolderWorkoutList.timerReset,
                    viewHolderWorkoutList.spaceView,
                    viewHolderWorkoutList.timerResetYellow,
                    viewHolderWorkoutList.spaceTopView
                )
                // Manual rest start, blocked while the reset flag is true.
                viewHolderWorkoutList.timerResetButton.setOnClickListener {
                    val reset =
                        listener.getData<Boolean>(ConstantsKey.resetWorkout)
                    if (!reset) {
                        viewHolderWorkoutList.imageBackground.visibility = View.GONE
                        timerResetExercise(
                            item,
                            viewHolderWorkoutList.progressBar,
                            viewHolderWorkoutList.timerResetButton,
                            position
                        )
                    }

                }
                // Finished rest: full bar, disabled button, and any pending auto-start position
                // cleared.
                if (item.statusRestTimer) {
                    viewHolderWorkoutList.timerResetButton.text = "Rest 0:00"
                    viewHolderWorkoutList.progressBar.visibility = View.VISIBLE
                    viewHolderWorkoutList.timerResetButton.isEnabled = false
                    viewHolderWorkoutList.imageBackground.visibility = View.GONE
                    viewHolderWorkoutList.progressBar.progress = 100
                    positionTimerP = null
                } else {
                    if (item.restTime < 10) {
                        viewHolderWorkoutList.timerResetButton.text =
                            "Rest 0:0${item.restTime}"
                    } else {
                        viewHolderWorkoutList.timerResetButton.text = "Rest 0:${item.restTime}"
                    }
                    viewHolderWorkoutList.imageBackground.visibility = View.VISIBLE
                    viewHolderWorkoutList.progressBar.progress = 0
                    viewHolderWorkoutList.timerResetButton.isEnabled = true
                }
                // One-shot start for the pending position, or resume of saved progress after a
                // reset.
                positionTimerP?.let {
                    if (it == position) {
                        timerResetExercise(
                            item,
                            viewHolderWorkoutList.progressBar,
                            viewHolderWorkoutList.timerResetButton,
                            position
                        )
                        positionTimerP = null
                    }
                } ?: run {
                    val reset =
                        listener.getData<Boolean>(ConstantsKey.resetWorkout)
                    if (reset) {
                        val time =
                            listener.getTimeProgress("timerWorkoutList${item.exerciseIndex}${item.directionIndex}")
                        if (time != 0L) {
                            viewHolderWorkoutList.imageBackground.visibility = View.GONE
                            timerResetExercise(
                                item,
                                viewHolderWorkoutList.progressBar,
                                viewHolderWorkoutList.timerResetButton,
                                position
                            )
                        }
                    }

                }
            }
        }
    }

    /**
     * Asks the listener to scroll to the next open exercise. If the row just below is already
     * done, it jumps one further. For example, from position 3, a done row 4 gives scroll(5) and
     * an open row 4 gives scroll(4). The last row makes no request. The item argument is not read.
     */
    fun animationScrollInNextExercise(
        position: Int,
        cellHeight: Int,
        item: PresentationWorkoutList
    ) {
        if (onclick > 2) {
            // Guards the lookup of the next row so that tapping done on the last row does not
            // index past the list.
            if ((position + 1) < exercises.size) {
                val nextItem = exercises[position + 1]
                if (nextItem.statusSet) {
                    listener.scroll(position + 2, cellHeight)
                } else {
                    listener.scroll(position + 1, cellHeight)
                }

            }
        }
    }

    /**
     * Each flag switches a pair of views so that exactly one of them shows. With a card rest
     * timer, the bottom frame shows instead of the bottom spacer. With a timer on the previous
     * exercise, the yellow top strip shows instead of the top spacer.
     */
    fun validateUIRestTimer(
        cardRestTimer: Boolean,
        topCard: Boolean,
        timerResetBottom: FrameLayout,
        spaceBottomView: View,
        spaceTopYellow: RelativeLayout,
        spaceTopView: View,
    ) {
        if (cardRestTimer) {
            timerResetBottom.visibility = View.VISIBLE
            spaceBottomView.visibility = View.GONE
        } else {
            timerResetBottom.visibility = View.GONE
            spaceBottomView.visibility = View.VISIBLE
        }
        if (topCard) {
            spaceTopYellow.visibility = View.VISIBLE
            spaceTopView.visibility = View.GONE
        } else {
            spaceTopYellow.visibility = View.GONE
            spaceTopView.visibility = View.VISIBLE
        }
    }


    /**
     * Disables the start button before handing over, so further taps are ignored while the
     * listener runs the timer. The listener receives the progress bar and button and drives both
     * from then on.
     */
    fun timerResetExercise(
        item: PresentationWorkoutList,
        progressBar: ProgressBar,
        button: Button,
        position: Int
    ) {
        // Runs before the listener call, so the button is already disabled when the listener takes
        // over the progress bar and button.
        button.isEnabled = false
        listener.initialTimerReset(item, progressBar, button, position)
    }

    /**
     * Takes milliseconds and drops any partial second. Under a minute the result always begins
     * "00:"; for example, 5000 gives "00:05", 45000 gives "00:45" and 125000 gives "02:05".
     * Minutes are not capped at 59.
     */
    fun setTimerExercise(time: Int): String {
        val formatted: String
        val minutes = (time / 1000) / 60
        val seconds = (time / 1000) % 60
        if (minutes > 0) {
            formatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        } else {
            formatted = if (seconds < 10) {
                String.format(Locale.getDefault(), "00:%02d", seconds)
            } else {
                String.format(Locale.getDefault(), "00:%d", seconds)
            }
        }
        return formatted
    }

    /**
     * Same split as setTimerExercise, but under a minute it drops the leading zeros. For example,
     * 5000 gives ":05", 45000 gives ":45" and 90000 gives "01:30".
     */
    fun convertTimeCont(time: Int): String {
        val formatted: String
        val minutes = (time / 1000) / 60
        val seconds = (time / 1000) % 60
        if (minutes > 0) {
            formatted = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        } else {
            formatted = if (seconds < 10) {
                String.format(Locale.getDefault(), ":%02d", seconds)
            } else {
                String.format(Locale.getDefault(), ":%d", seconds)
            }
        }
        return formatted
    }


    /**
     * Opens the record-set dialog and gives it a throwaway data source whose changeRepsAndWeight
     * writes the result back to this holder. The repsSet value is kept so the reps card can
     * restore it when the dialog returns empty reps. typeSet is passed through and later arrives
     * as typeChange.
     */
    fun showDialogRecordSet(
        holder: RecyclerView.ViewHolder,
        repsSet: Int,
        weightSet: Int,
        item: PresentationWorkoutList,
        typeSet: RepsOrWeight,
    ) {
        val workoutPreview = WorkoutPreview()
        workoutPreview.dialogRecordSet(
            context,
            object : WorkoutListDataSource {
                override fun changeExercise(
                    item: PresentationWorkoutList,
                    value: Int,
                    typeChange: RepsOrWeight,
                ) {
                }

                override fun scroll(position: Int, cellHeight: Int) {
                }

                override fun getChange(key: String): Int {
                    return 0
                }


                override fun updateExercise(
                    item: PresentationWorkoutList,
                    value: Int,
                    typeChange: RepsOrWeight,
                ) {
                }

                override fun <T> saveData(key: String, value: T) {
                }

                // Always yields false through an unchecked cast. Any caller expecting another type
                // gets a ClassCastException where the value is used.
                override fun <T> getData(key: String): T {
                    val reset = false
                    return reset as T
                }

                override fun getTimeProgress(key: String): Long {
                    return 0
                }

                override fun didJumpToNewExerciseList(
                    item: PresentationWorkoutList,
                    pCircuit: PresentationCircuitWorkoutList,
                ) {
                }

                override fun initialTimerReset(
                    item: PresentationWorkoutList,
                    progressBar: ProgressBar,
                    button: Button,
                    position: Int,
                ) {
                }

                override fun showTimer(item: PresentationWorkoutList, position: Int) {
                }

                override fun resetTimer() {
                }

                // Runs when the dialog confirms. It updates the captured holder's text and saves
                // each changed value through the adapter's real listener under the ChangeReps or
                // ChangeWeight key. The next bind of this row reads those keys first. It also
                // reports each value through changeExercise. A ViewHolderTime matches none of the
                // checks, so nothing happens for time cards.
                override fun changeRepsAndWeight(
                    reps: String,
                    weight: String,
                    typeChange: RepsOrWeight
                ) {
                    // For the reps and weight card, the typeChange chosen by the dialog decides
                    // which values are written. toInt throws on text that is not an integer.
                    if (holder is ViewHolderWorkoutList) {
                        when (typeChange) {
                            RepsOrWeight.reps -> {
                                holder.repsTextView.text = reps
                                // The key joins the exercise and direction indices exactly as
                                // onBindViewHolder does when it calls getChange, so the saved
                                // value is shown on the next bind.
                                listener.saveData(
                                    "ChangeReps${item.exerciseIndex}${item.directionIndex}",
                                    reps.toInt()
                                )
                                listener.changeExercise(item, reps.toInt(), RepsOrWeight.reps)
                            }
                            RepsOrWeight.weight -> {
                                holder.weightTextView.text = weight
                                listener.saveData(
                                    "ChangeWeight${item.exerciseIndex}${item.directionIndex}",
                                    weight.toInt()
                                )
                                listener.changeExercise(item, weight.toInt(), RepsOrWeight.weight)
                            }
                            // In this card the weight is saved and reported before the reps. The
                            // timer card below uses the reverse order.
                            RepsOrWeight.repsWithWeight -> {
                                holder.weightTextView.text = weight
                                listener.saveData(
                                    "ChangeWeight${item.exerciseIndex}${item.directionIndex}",
                                    weight.toInt()
                                )
                                listener.changeExercise(item, weight.toInt(), RepsOrWeight.weight)
                                holder.repsTextView.text = reps
                                listener.saveData(
                                    "ChangeReps${item.exerciseIndex}${item.directionIndex}",
                                    reps.toInt()
                                )
                                listener.changeExercise(item, reps.toInt(), RepsOrWeight.reps)
                            }
                            else -> {

                            }
                        }
                    }
                    // The reps card ignores typeChange and only looks at the reps text.
                    if (holder is ViewHolderReps) {
                        // Unlike the other two holder branches, empty reps are handled here: the
                        // card shows repsSet, the planned reps passed in, and nothing is saved or
                        // reported.
                        if (reps != "") {
                            holder.repsTextView.text = reps
                            listener.saveData(
                                "ChangeReps${item.exerciseIndex}${item.directionIndex}",
                                reps.toInt()
                            )
                            listener.changeExercise(item, reps.toInt(), RepsOrWeight.reps)

                        } else {
                            holder.repsTextView.text = repsSet.toString()
                        }

                    }
                    // The reps, weight and timer card follows the same typeChange rules as the
                    // reps and weight card, with the reps written first.
                    if (holder is ViewHolderRepsWeightTimer) {
                        when (typeChange) {
                            RepsOrWeight.reps -> {
                                holder.repsTextView.text = reps
                                listener.saveData(
                                    "ChangeReps${item.exerciseIndex}${item.directionIndex}",
                                    reps.toInt()
                                )
                                listener.changeExercise(item, reps.toInt(), RepsOrWeight.reps)

                            }
                            RepsOrWeight.weight -> {
                                holder.weightTextView.text = weight
                                listener.saveData(
                                    "ChangeWeight${item.exerciseIndex}${item.directionIndex}",
                                    weight.toInt()
                                )
                                listener.changeExercise(item, weight.toInt(), RepsOrWeight.weight)
                            }
                            RepsOrWeight.repsWithWeight -> {
                                // Saves and reports the reps before the weight, each with its own
                                // key and change type.
                                holder.repsTextView.text = reps
                                listener.saveData(
                                    "ChangeReps${item.exerciseIndex}${item.directionIndex}",
                                    reps.toInt()
                                )
                                listener.changeExercise(item, reps.toInt(), RepsOrWeight.reps)

                                holder.weightTextView.text = weight
                                listener.saveData(
                                    "ChangeWeight${item.exerciseIndex}${item.directionIndex}",
                                    weight.toInt()
                                )
                                listener.changeExercise(item, weight.toInt(), RepsOrWeight.weight)
                            }
                            else -> {

                            }
                        }
                    }
                }


            },
            typeSet)
    }
}
