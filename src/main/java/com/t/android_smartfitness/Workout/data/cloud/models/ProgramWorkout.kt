/*
 * Wraps one Workout; unlike the classes beside it, it does not implement Serializable.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

data class ProgramWorkout(
    val programWorkout: Workout
){
    override fun toString(): String = "ProgramWorkout={$programWorkout}"
}
