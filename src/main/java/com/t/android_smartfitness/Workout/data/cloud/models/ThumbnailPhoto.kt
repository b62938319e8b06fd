/*
 * Holds a thumbnail image URL, and toString prints only that URL.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable

data class ThumbnailPhoto(
        val url: String
) : Serializable {

    override fun toString(): String {
            return "url=$url"
    }

}
