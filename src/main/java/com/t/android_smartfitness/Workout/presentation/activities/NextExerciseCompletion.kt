/*
 * Receives the workout loaded for the next exercise and copies its circuit, exercise and direction
 * indexes into the activity. It then starts the video, fills in the exercise details and rebinds
 * the next button.
 */
package com.t.android_smartfitness.Workout.presentation.activities

import android.view.View
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationExercise
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkout

class NextExerciseCompletion (protected var activity: BaseWorkout) :
    CommonModule.CompletionBlock<PresentationWorkout> {
    /**
     * Empty, so a failed load leaves the activity unchanged.
     */
    override fun onError(error: Exception) {

    }

    override fun onSuccess(result: PresentationWorkout) {


        activity.presenter.removeData(ConstantsKey.resetWorkout)
        activity.currentCircuitIndex = result.circuitIndex
        activity.directionIndex = result.currentCircuit.currentExercise.directionIndex
        activity.exerciseIndex = result.currentCircuit.exerciseIndex
        activity.circuitsSize = result.circuits.size
        // The loading spinner is shown before setVideo; VideoPlayListener hides it 2 seconds after
        // the video is prepared.
        activity.progressVideo.visibility = View.VISIBLE
        activity.setVideo()
        val exercise: PresentationExercise = result.currentCircuit.currentExercise
        activity.pCircuit = result.currentCircuit
        activity.setTitleExercise(exercise.name)
        activity.setNextExerciseInfo(result.currentCircuit.nextExercise)
        activity.enablePrevExerciseButton(result)
        activity.setVideoPlay(exercise)
        activity.setRepsOrTime(exercise)
        activity.presenter.removeData(ConstantsKey.TIMER_RESET_ACTIVE)
        // Replaces any earlier listener, so tapping next now runs introOrRestTimer.
        activity.next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                activity.introOrRestTimer()
            }
        })
    }
}
