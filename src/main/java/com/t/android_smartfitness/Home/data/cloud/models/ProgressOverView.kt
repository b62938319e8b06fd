/*
 * Wraps progress details as the single top-level progress payload.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class ProgressOverView(
    val progressDetails : ProgressDetails
)
