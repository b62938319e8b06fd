/*
 * One monthly chart point: year, month number and name, plus its reading.
 */
package com.t.android_smartfitness.Home.presentation.models

data class ConfigData (
    val year: Int,
    val monthNumber: Int,
    val month: String,
    val current: CurrentChart
)
