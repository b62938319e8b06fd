/*
 * Wraps one ProgramWorkout; toString prints it inside braces after "workoutOverview=".
 */
package com.t.android_smartfitness.Workout.data.cloud.models

data class WorkoutResponse(
    val workoutOverview: ProgramWorkout
) {
    override fun toString(): String = "workoutOverview={$workoutOverview}"
}
