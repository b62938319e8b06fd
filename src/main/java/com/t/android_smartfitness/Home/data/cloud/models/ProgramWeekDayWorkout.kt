/*
 * Describes one program day's workout entry as a Serializable value, with its label, cover media,
 * completion time and client input.
 */
package com.t.android_smartfitness.Home.data.cloud.models

import java.io.Serializable

/**
 * Only programWorkout_id is required; every other field has a default, with the media and input
 * defaulting to null.
 */
data class ProgramWeekDayWorkout(
    val programWorkout_id: String,
    val hasWorkout: Boolean = false,
    val label: String = "",
    val mediaAssets: CoverPhoto? = null,
    val timeToComplete: String = "",
    val clientInput: ClientInput? = null
) : Serializable {
    override fun toString(): String {
        return "programWorkout_id=${programWorkout_id}, hasWorkout=${hasWorkout}, label=${label}" +
                ", mediaAssets=${mediaAssets}, timeToComplete=${timeToComplete}, clientInput= { $clientInput }"
    }
}
