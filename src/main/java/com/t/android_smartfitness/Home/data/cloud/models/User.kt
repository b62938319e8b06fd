/*
 * Holds a user's id, profile, progress and onboarding flag.
 */
package com.t.android_smartfitness.Home.data.cloud.models

import com.t.android_smartfitness.Session.data.cloud.models.ProgressClient

data class User(
    val _id: String,
    val profile: ProfileClient,
    val progress: ProgressClient,
    val completedOnBoarding: Boolean
) {
    /**
     * Only _id and profile appear; progress and completedOnBoarding are omitted.
     */
    override fun toString(): String {
        return "_id=" + _id + ", Profile={" + profile + "}"
    }
}
