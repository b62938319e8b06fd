/*
 * Serializable pair of a video url and its thumbnail.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable

data class CoverVideo(
    val url : String,
    val thumbnail : String
) : Serializable {
    override fun toString(): String {
        return "url=$url, thumbnail=$thumbnail"
    }
}
