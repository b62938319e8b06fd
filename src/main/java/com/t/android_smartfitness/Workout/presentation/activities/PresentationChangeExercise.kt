package com.t.android_smartfitness.Workout.presentation.activities

import com.t.android_smartfitness.Workout.presentation.presenter.RepstOrWeight
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkoutList

/**
 * Pairs a new value with its RepstOrWeight kind and the exercise it targets.
 */
class PresentationChangeExercise (
    val value : Int,
    val typeChange: RepstOrWeight,
    val exercise : PresentationWorkoutList
)
