/*
 * Records how far a user is through a workout, as total and completed element counts, the current
 * circuit and exercise indexes, and the elapsed seconds, in a Serializable value.
 */
package com.t.android_smartfitness.Home.data.cloud.models

import java.io.Serializable

/**
 * Every field defaults to zero, so WorkoutProgress() gives an all-zero state.
 */
data class WorkoutProgress(
    val totalWorkoutElements: Int = 0 ,
    val completedWorkoutElements: Int = 0,
    val circuitIndex: Int = 0,
    val exerciseIndex: Int = 0,
    val workoutDurationSeconds: Int = 0
): Serializable
{
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is WorkoutProgress) {
            return this.totalWorkoutElements == other.totalWorkoutElements
                    && this.completedWorkoutElements == other.completedWorkoutElements
                    &&
                    this.circuitIndex == other.circuitIndex
                    && this.exerciseIndex == other.exerciseIndex
                    && this.workoutDurationSeconds == other.workoutDurationSeconds
        } else {
            return false
        }

    }

    override fun toString(): String {
        // Prints the five fields without the class name, unlike the generated data class form.
        return "totalWorkoutElements=$totalWorkoutElements, completedWorkoutElements=$completedWorkoutElements, circuitIndex=$circuitIndex, exerciseIndex=$exerciseIndex, " +
                "workoutDurationSeconds=$workoutDurationSeconds "
    }
}
