/*
 * Wraps one trainer avatar image; toString encloses it in literal braces.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class MediaAssets(
    val avatarImage: UrlImageTrainer
) {
    override fun toString(): String {
        return "avatarImage={$avatarImage}"
    }
}
