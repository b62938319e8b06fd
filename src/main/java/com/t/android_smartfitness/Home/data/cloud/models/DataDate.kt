/*
 * Carries one Goal for a given month; year, monthNumber and month are strings that default to
 * empty, so only current is required.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class DataDate(
    val year: String = "",
    val monthNumber: String = "",
    val month: String = "",
    val current: Goal
){
    override fun toString(): String {
        return "{ year=$year, monthNumber=$monthNumber, month=$month, current=$current}"
    }
}
