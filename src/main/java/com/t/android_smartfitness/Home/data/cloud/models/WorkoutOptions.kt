/*
 * Carries the settings for showing one program day's workout as a Serializable value, with
 * equality and a readable text form built from all seven properties.
 */
package com.t.android_smartfitness.Home.data.cloud.models

import java.io.Serializable

/**
 * Only dayNumber, programDay_id and programWeekDayWorkout must be given, and equipmentList
 * defaults to null rather than an empty list.
 */
data class WorkoutOptions(var isForTodays: Boolean = false,
                          var dayNumber: Int ,
                          var isRestDay: Boolean = false,
                          var programDay_id: String?,
                          var programWeekDayWorkout : ProgramWeekDayWorkout?,
                          var equipmentList: ArrayList<String>? = null,
                          var subText: String = "" ) : Serializable
{


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is WorkoutOptions) {
            // Lists compare element by element in order, and two null ids, workouts or lists count
            // as equal.
            return this.isForTodays == other.isForTodays
                    && this.dayNumber == other.dayNumber
                    && this.isRestDay == other.isRestDay
                    && this.programDay_id == other.programDay_id
                    && this.programWeekDayWorkout == other.programWeekDayWorkout
                    && this.equipmentList == other.equipmentList
                    && this.subText == other.subText

        } else {
            return false
        }

    }
    override fun toString(): String {
        // The text has no class name, and the workout is wrapped in its own braces.
        return  " { isFortodays=$isForTodays, dayNumber=$dayNumber, isRestDay=$isRestDay, programDay_id=$programDay_id, programWeekDayWorkout= { $programWeekDayWorkout }," +
                "equipmentList=$equipmentList" +
                " subText=$subText } "

    }
}
