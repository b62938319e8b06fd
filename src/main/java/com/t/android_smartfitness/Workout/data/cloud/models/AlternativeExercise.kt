/*
 * Serializable pair of an exercise id and its label.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable

data class AlternativeExercise(
    val exercise_id :  String,
    val label : String
): Serializable{
    override fun toString(): String {
        return "exercise_id=$exercise_id, label=$label"
    }

}
