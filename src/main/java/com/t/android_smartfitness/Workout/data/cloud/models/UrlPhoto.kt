/*
 * Holds one non-null image URL that can be written with Java serialization.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable

data class UrlPhoto(
        val url: String
) : Serializable {

    override fun toString(): String {
        return "url=$url"
    }

}
