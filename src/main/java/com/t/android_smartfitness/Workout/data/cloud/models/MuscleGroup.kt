/*
 * Names a muscle group by id and label; toString prints both as key=value pairs.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable

data class MuscleGroup(
    val muscleGroup_id: String,
    val label: String
):Serializable{
    override fun toString(): String {
        return "muscleGroup_id=$muscleGroup_id, label=$label"
    }
}
