/*
 * Holds one workout entry for progress display: whether a workout exists, its label, media,
 * completion time, the client's input and its date.
 */
package com.t.android_smartfitness.Home.data.cloud.models

import com.t.android_smartfitness.Workout.data.cloud.models.MediaAssetsWorkout

data class WorkoutProgresObject(
    val hasWorkout: Boolean,
    val label: String,
    val mediaAssets: MediaAssetsWorkout,
    val timeToComplete: Int,
    val clientInput: ClientInput,
    val date: String)
{


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equal only when all six properties match, with mediaAssets and clientInput compared
        // through their own equals.
        if (other is WorkoutProgresObject) {
            return this.hasWorkout == other.hasWorkout
                    && this.label == other.label
                    && this.mediaAssets == other.mediaAssets
                    && this.timeToComplete == other.timeToComplete
                    && this.clientInput == other.clientInput
                    && this.date == other.date

        } else {
            return false
        }
    }
}
