/*
 * Counts down the rest period between exercises. On each tick it keeps the video playing and
 * updates the rest progress bar and label. When it ends, it clears the saved rest state and moves
 * to the next exercise.
 */
package com.t.android_smartfitness.Workout.presentation.activities

import android.media.MediaPlayer
import android.os.CountDownTimer
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.R
import kotlin.math.ceil

class ResetExerciseTimer(
    protected var activity: BaseWorkout,
    private val timerMillis: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * Calls videoView.start on every tick, not just once.
     */
    override fun onTick(millisUntilFinished: Long) {
        activity.videoView.start()
        activity.timeLeftInMillisReset = millisUntilFinished
        // Elapsed share of the rest period, in percent
        val progress = ((activity.timerOfResetSet - activity.timeLeftInMillisReset).toFloat() / timerMillis * 100.0)
        // The elapsed time starts from timerOfResetSet but is divided by timerMillis: with both at
        // 30000 and 20000 left, 10000 / 30000 * 100 = 33.3, and ceil gives 34.
        val ceil: Double = ceil(progress)
        activity.progressBarReset.value = (activity.progressBarReset.x - ceil).toInt()
        activity.setTextViewTimer(activity.timerTextReset, activity.timeLeftInMillisReset)
        activity.progressBarReset.value = ceil.toInt()
    }

    override fun onFinish() {
        // The sound plays only while sound is true and is then switched off.
        if (activity.sound) {
            MediaPlayer.create(activity, R.raw.sound).start()
            activity.sound = false
        }
        // The key joins both indexes to the text: exerciseIndex 2 and directionIndex 1 give
        // "timerWorkoutList21".
        activity.presenter.removeData("timerWorkoutList" + activity.exerciseIndex + activity.directionIndex)
        activity.presenter.removeData(ConstantsKey.resetWorkout)
        // Called before the rest flags are reset, so timerRunningReset is still true while it
        // runs.
        activity.didTapNextExercise(true)
        activity.progressBarReset.value = 0
        activity.timerRunningReset = false
        activity.presenter.saveDataTimerUI(ConstantsKey.SET_TIMER_RESET, false)
        activity.timerReset = 0
    }
}
