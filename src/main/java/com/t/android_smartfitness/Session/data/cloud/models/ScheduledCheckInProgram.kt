/*
 * Mutable holder for a program's label, ids, and week and day numbers.
 */
package com.t.android_smartfitness.Session.data.cloud.models

data class ScheduledCheckInProgram(var program_id: String, var label: String, var programWeek_id: String, var programDay_id: String, var weekNumber: Int, var dayNumber: Int)
