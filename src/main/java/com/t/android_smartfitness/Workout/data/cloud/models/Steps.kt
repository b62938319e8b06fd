/*
 * Describes one ordered instruction step with a title, text and a CoverPhoto media asset, none of
 * which can be null.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import com.t.android_smartfitness.Home.data.cloud.models.CoverPhoto

import java.io.Serializable

data class Steps (
        val title: String,
        val description: String,
        val order: Int,
        val mediaAssets: CoverPhoto

): Serializable {
    /**
     * Prints the four fields separated by commas, without surrounding braces.
     */
    override fun toString(): String {
        return "title=$title, " +
                "description=$description, " +
                "order=$order, " +
               "mediaAssets=$mediaAssets"
    }
}
