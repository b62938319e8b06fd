/*
 * Response wrapper whose client field reports whether onboarding is complete.
 */
package com.t.android_smartfitness.Session.data.cloud.models

data class ResponseValidationOnboarding (
    val client: ClientClass
)
