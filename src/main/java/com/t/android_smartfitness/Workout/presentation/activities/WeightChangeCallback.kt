/*
 * A PresentationExercise callback whose methods are empty, so both the result and any error are
 * dropped.
 */
package com.t.android_smartfitness.Workout.presentation.activities

import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationExercise

class WeightChangeCallback : CommonModule.CompletionBlock<PresentationExercise> {
    override fun onSuccess(result: PresentationExercise) {

    }

    override fun onError(error: Exception) {

    }
}
