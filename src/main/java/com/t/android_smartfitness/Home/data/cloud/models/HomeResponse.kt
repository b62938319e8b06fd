/*
 * Bundles the home response: trainer profile, note text, progress summary, and nullable workout
 * options, meals, goal charts and check-in; options and charts default to null.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class HomeResponse(
    var trainerProfile: TrainerProfile,
    var workoutOptions: List<WorkoutOptions>? = null,
    var todaysTrainerNote: String,
    var progressSummary: ProgressSummary,
    var todaysMeals: TodayMeals?,
    var goalCharts: GoalCharts? = null,
    var checkInNeedingClientInput: CheckInNeeding?
) {
    /**
     * Prints every property, wrapping the trainer profile in literal braces; null properties print
     * as "null".
     */
    override fun toString(): String {
        return "TrainerProfile:{$trainerProfile}, WorkoutOptions:$workoutOptions, GoalCharts:$goalCharts, TodaysTrainerNote: $todaysTrainerNote, ProgressSummary=$progressSummary, TodayMeals=$todaysMeals, CheckInNeedingClientInput=$checkInNeedingClientInput"
    }

}
