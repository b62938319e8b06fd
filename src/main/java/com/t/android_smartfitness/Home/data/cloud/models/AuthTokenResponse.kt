package com.t.android_smartfitness.Home.data.cloud.models

data class AuthTokenImage(
    val url: String,
    val uploadedAt: String
)

data class AuthTokenResponse(
    val user: User
) {
    /**
     * Prints only the nested user, e.g. "user=User(_id=..., ...)".
     */
    override fun toString(): String = "user=$user"
}


/**
 * lastSeen and status are typed Any, so they keep whatever JSON shape arrives.
 */
data class User(
    val _id: String,
    val avatarImage: AuthTokenImage,
    val email: String,
    val firstName: String,
    val fromCall: Boolean,
    val lastName: String,
    val lastSeen: Any,
    val status: Any,
    val lastVannishedCached: Long,
    val lastvanishMessage: String,
    val role: String,
)
