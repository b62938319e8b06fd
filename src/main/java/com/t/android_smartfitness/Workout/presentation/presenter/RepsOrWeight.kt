/*
 * Enum with three constants: reps, weight, and repsWithWeight for both together.
 */
package com.t.android_smartfitness.Workout.presentation.presenter

enum class RepsOrWeight {
    reps,
   weight,
    repsWithWeight
}
