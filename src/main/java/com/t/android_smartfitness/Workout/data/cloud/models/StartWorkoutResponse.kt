/*
 * Wraps the Workout returned for a started program day. Because this is a plain class, equality
 * compares references.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable

class StartWorkoutResponse (

        var programDayWorkout: Workout

): Serializable {
    override fun toString(): String {
        return "programDayWorkout={$programDayWorkout}"
    }

    /**
     * Builds a new wrapper around the same Workout or a given one.
     */
    fun copy(programDayWorkout: Workout = this.programDayWorkout) = StartWorkoutResponse(programDayWorkout)

}
