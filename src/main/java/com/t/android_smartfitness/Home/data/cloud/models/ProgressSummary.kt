/*
 * Holds nullable progress totals: counts kept as strings, duration in seconds.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class ProgressSummary(
    val dateOfLastWorkout: String?,
    val workoutsCompleted: String?,
    val exercisesCompleted: String?,
    val totalWorkoutDurationSeconds: Double?
) {
    /**
     * Replaces the data-class format; null fields print as "null".
     */
    override fun toString(): String {
        return "dateOfLastWorkout=" + dateOfLastWorkout + ", workoutsCompleted=" + workoutsCompleted + ", exercisesCompleted=" + exercisesCompleted + ", totalWorkoutDurationSeconds=" + totalWorkoutDurationSeconds
    }
}
