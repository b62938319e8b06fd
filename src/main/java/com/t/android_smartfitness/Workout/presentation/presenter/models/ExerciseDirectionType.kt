/*
 * Enum with two constants, forward and backward, with ordinals 0 and 1.
 */
package com.t.android_smartfitness.Workout.presentation.presenter.models

enum class ExerciseDirectionType {
    forward,
    backward
}
