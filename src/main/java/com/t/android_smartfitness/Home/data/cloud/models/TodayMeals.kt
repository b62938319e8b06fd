package com.t.android_smartfitness.Home.data.cloud.models

data class TodayMeals
    (
    val header: String,
    val dateString: String,
    val Breakfast: MealTime,
    val Lunch: MealTime,
    val Dinner : MealTime
) {
    // Nested meals print through MealTime's own toString; header and dateString appear verbatim.
    override fun toString(): String {
        return "TodayMeals(header=$header, dateString=$dateString, Breakfast=$Breakfast, Lunch=$Lunch, Dinner=$Dinner)"
    }
}
