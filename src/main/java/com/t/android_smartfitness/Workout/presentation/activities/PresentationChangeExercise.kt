package com.t.android_smartfitness.Workout.presentation.activities

import com.t.android_smartfitness.Workout.presentation.presenter.RepsOrWeight
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkoutList

/**
 * Pairs a new value with its RepsOrWeight kind and the exercise it targets.
 */
class PresentationChangeExercise (
    val value : Int,
    val typeChange: RepsOrWeight,
    val exercise : PresentationWorkoutList
)
