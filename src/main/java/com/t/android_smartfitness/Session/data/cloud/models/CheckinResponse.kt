/*
 * Wraps a single Checkin in the scheduledCheckIn property of a response.
 */
package com.t.android_smartfitness.Session.data.cloud.models

data class CheckinResponse (

    val scheduledCheckIn: Checkin
)
