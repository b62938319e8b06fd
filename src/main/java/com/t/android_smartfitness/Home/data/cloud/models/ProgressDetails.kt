/*
 * Groups overall metrics with per-week data and a list of workout history entries.
 */
package com.t.android_smartfitness.Home.data.cloud.models

import java.util.ArrayList

data class ProgressDetails(
    val metrics : Metrics,
    val weeks : ArrayList<Weeks>,
    val workoutHistory : ArrayList<WorkoutProgresObject>
)
