/*
 * Models the auth token reply as a user, plus an image URL with its upload time.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class AuthTokenImage(
    val url: String,
    val uploadedAt: String
)

data class AuthTokenResponse(
    val user: User
) {
    override fun toString(): String = "user=$user"
}

