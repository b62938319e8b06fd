/*
 * Holds a nullable, reassignable id and label pair that Java serialization can write.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable

data class IdAndLabel(
    var _id: String?,
    var label: String?
):Serializable{
    override fun toString(): String {
        return "_id=$_id, label=$label"
    }
}
