/*
 * Holds workout summary figures; all but dateOfLastWorkout are nullable.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class Metrics(
    val dateOfLastWorkout: String,
    val workoutsCompleted : Int?,
    val exercisesCompleted : Int?,
    val totalWorkoutDurationSeconds : Double?
)
