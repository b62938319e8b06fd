/*
 * Wraps a non-null trainer image URL; unlike UrlImage, not Serializable.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class UrlImageTrainer
    (
    val url: String
) {
    override fun toString(): String {
        return "url=$url"
    }
}
