/*
 * Wraps a nullable image URL and implements java.io.Serializable.
 */
package com.t.android_smartfitness.Home.data.cloud.models

import java.io.Serializable

data class UrlImage
    (
    val url: String?
) : Serializable  {
    override fun toString(): String {
        return "{UrlImage=$url}"
    }
}
