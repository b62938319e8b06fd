/*
 * Serializable wrapper around a nullable UrlImage; toString prints it inside braces.
 */
package com.t.android_smartfitness.Home.data.cloud.models

import java.io.Serializable

data class CoverPhoto(
    val coverPhoto: UrlImage?
) : Serializable{
    override fun toString(): String {
        return "{ CoverPhoto=$coverPhoto}"
    }
}
