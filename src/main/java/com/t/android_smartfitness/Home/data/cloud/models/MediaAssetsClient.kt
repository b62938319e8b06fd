/*
 * Wraps one AvatarImage; its toString matches the generated data-class format.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class MediaAssetsClient(
    val avatarImage: AvatarImage
) {
    override fun toString(): String {
        return "MediaAssetsClient(avatarImage=$avatarImage)"
    }
}
