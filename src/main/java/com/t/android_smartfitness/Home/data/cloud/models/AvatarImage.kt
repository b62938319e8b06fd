/*
 * Holds an avatar image's URL, the only field compared for equality.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class AvatarImage(
    val url: String
)
