/*
 * Pairs a workout's name with the date it was done, for history lists.
 */
package com.t.android_smartfitness.Home.presentation.models

import java.util.Date

data class HistoryPresentation(
    val nameWorkout: String,
    val dateWorkout: Date
)
