/*
 * Groups the front, back and side photos from an earlier check-in, all non-null.
 */
package com.t.android_smartfitness.Session.data.cloud.models

import com.t.android_smartfitness.Home.data.cloud.models.UrlImage

data class PreviousMediaAssets (

    val front: UrlImage,
    val back: UrlImage,
    val side: UrlImage
)
