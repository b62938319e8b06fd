/*
 * Names the level at which a workout changed: a set direction, an exercise, a circuit or a circuit
 * repetition.
 */
package com.t.android_smartfitness.Workout.presentation.presenter.models

enum class PresentationWorkoutChangeType {
    directionSet, exercise, circuit, circuitRepetition
}
