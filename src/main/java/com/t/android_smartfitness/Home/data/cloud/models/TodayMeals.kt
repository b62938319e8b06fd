package com.t.android_smartfitness.Home.data.cloud.models

data class TodayMeals
    (
    val header: String,
    val dateString: String,
    val Breakfast: MailTime,
    val Lunch: MailTime,
    val Dinner : MailTime
) {
    // Nested meals print through MailTime's own toString; header and dateString appear verbatim.
    override fun toString(): String {
        return "TodayMeals(header=$header, dateString=$dateString, Breakfast=$Breakfast, Lunch=$Lunch, Dinner=$Dinner)"
    }
}
