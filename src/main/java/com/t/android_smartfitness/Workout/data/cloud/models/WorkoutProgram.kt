/*
 * Pairs a program id with its Workout list. The reference cannot be reassigned, but the ArrayList
 * itself can still change.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable
import java.util.ArrayList

data class WorkoutProgram (


        val _id: String,
        val workouts: ArrayList<Workout>

): Serializable {
    override fun toString(): String {
        return "_id=$_id, workouts: $workouts"
    }
}
