/*
 * Holds one program day's number, date, trainer-note flag and workout progress entries.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class Day(
    val programDay_id: String,
    val dayHasTrainerNote: Boolean,
    val dayNumber: Int,
    val workouts: ArrayList<WorkoutProgresObject>,
    val date: String
)
