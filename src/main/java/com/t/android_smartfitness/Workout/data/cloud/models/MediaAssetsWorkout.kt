/*
 * Groups a cover photo, cover video and thumbnail; serializing it also needs those three types to
 * be Serializable.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable

data class MediaAssetsWorkout(
    val coverPhoto: UrlPhoto,
    val coverVideo:CoverVideo,
    val thumbnailPhoto: ThumbnailPhoto
):Serializable {
    override fun toString(): String {
        return "coverPhoto={${coverPhoto}}, coverVideo={${coverVideo}}, thumbnailPhoto={${thumbnailPhoto}}"
    }
}
