/*
 * Counts down an exercise on a BaseWorkout screen, writing the time left, the percent progress and
 * the saved time back to the activity and its presenter on each tick. When the timer ends, it
 * either opens the rest timer or moves to the next exercise.
 */
package com.t.android_smartfitness.Workout.presentation.activities

import android.media.MediaPlayer
import android.os.CountDownTimer
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.R
import kotlin.math.ceil

class ExerciseCountTimer (
    protected var activity: BaseWorkout,
    private val timerMillis: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    /**
     * Percent uses timerMillis, not millisInFuture, so a resumed timer keeps its place: with
     * timerMillis 60000 and 45000 left, (15000 / 60000) * 100 = 25.0 and ceil gives 25.
     */
    override fun onTick(millisUntilFinished: Long) {
        activity.timeLeftInMillis = millisUntilFinished
        // Elapsed share of the timer, in percent
        val progress = ((timerMillis - activity.timeLeftInMillis).toFloat() / timerMillis * 100.0)
        val ceil: Double = ceil(progress)
        activity.progressBar.value =(activity.progressBar.x - ceil).toInt()
        activity.presenter.saveTimeSendServer(activity.timeLeftInMillis)
        activity.setIntervalTime(activity.timerTextView, activity.timeLeftInMillis)
        activity.presenter.removeData(ConstantsKey.pauseTimer)
        // Only this final write is left on the bar after each tick.
        activity.progressBar.value = ceil.toInt()
    }

    /**
     * Icons are reset and SET_TIMER is removed before the branch, so they change even when no next
     * step runs.
     */
    override fun onFinish() {
        activity.next.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_btn))
        activity.start.setImageDrawable(activity.resources.getDrawable(R.drawable.ic_baseline_play_24))
        activity.presenter.removeData(ConstantsKey.SET_TIMER)
        // If either presentation is null, nothing advances, but timerRunning is still cleared and
        // the sound still plays.
        if (activity.exercisePresentation!= null && activity.workoutPresentation!= null){
            if (activity.exercisePresentation!!.restTime != 0){
                activity.showResetTimerExercise(activity.workoutPresentation!!.currentCircuit)
            } else{
                activity.didTapNextExercise(true)
            }
        }
        activity.timerRunning = false
        MediaPlayer.create(activity, R.raw.sound).start()
    }

}
