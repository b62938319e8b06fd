/*
 * Carries only whether the client has finished onboarding, as a flag.
 */
package com.t.android_smartfitness.Session.data.cloud.models

data class ClientClass(
    val completedOnBoarding: Boolean
)
