/*
 * Enum with two constants, exerciseSet and restTimer, that selects a timer kind.
 */
package com.t.android_smartfitness.Workout.presentation.presenter

enum class ExerciseOrRestTimer {
    exerciseSet,
    restTimer
}
