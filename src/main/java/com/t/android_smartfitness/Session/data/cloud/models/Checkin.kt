/*
 * Holds one scheduled trainer-user check-in, pairing previous and current measurements, goals and
 * photo sets.
 */
package com.t.android_smartfitness.Session.data.cloud.models

import com.t.android_smartfitness.Home.data.cloud.models.MediaAssets

/**
 * A plain class, so equals and toString fall back to object identity rather than field values.
 */
class Checkin (
    val _id: String,
    val trainer_id: String,
    val user_id: String,
    val program: ScheduledCheckInProgram,
    var scheduledDate: String,
    var isInitializedFromPreviousCheckIn: Boolean,
    var completionDate: String,
    var previousCheckIn: ProgressInitialClient,
    var currentCheckIn: ProgressClient,
    var previousGoals: ProgressInitialClient,
    var currentGoals: ProgressInitialClient,
    var previousMediaAssets: PreviousMediaAssets,
    var currentMediaAssets: MediaAssets
)
