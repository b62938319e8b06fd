/*
 * Holds a trainer's id, name, media assets and bio.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class TrainerProfile
    (
    val trainer_id: String,
    val first: String,
    val last: String,
    val mediaAssets: MediaAssets,
    val bio : Bio
) {
    // Prints mediaAssets inside braces and leaves bio out entirely.
    override fun toString(): String {
        return "trainer_id=" + trainer_id + ", first=" + first + ", last=" + last + ", mediaAssets={" + mediaAssets + "}"
    }
}
