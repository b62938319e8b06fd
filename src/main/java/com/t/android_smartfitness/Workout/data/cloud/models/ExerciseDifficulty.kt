/*
 * Serializable pair of a difficulty id and its label.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable

data class ExerciseDifficulty(
    val exerciseDifficulty_id : String,
    val label : String
): Serializable{
    override fun toString(): String {
        // A colon separates the label here, not an equals sign.
        return "exerciseDifficulty_id=$exerciseDifficulty_id, label:$label"
    }
}
