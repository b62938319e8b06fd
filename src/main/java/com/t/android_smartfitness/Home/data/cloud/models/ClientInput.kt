/*
 * Records one workout session from the client side: start and completion strings, optional
 * progress and an optional post-workout review.
 */
package com.t.android_smartfitness.Home.data.cloud.models

import java.io.Serializable

/**
 * Every parameter has a default, so ClientInput() builds an empty instance; only workoutProgress
 * is var and can be replaced afterwards.
 */
data class ClientInput(
    val startedAt: String="",
    val completedAt: String="",
    var workoutProgress: WorkoutProgress?=null,
    val postWorkoutReview: PostWorkoutReview?=null ) : Serializable{
    override fun toString(): String {
        return "starteAt=$startedAt, completedAt=$completedAt, workoutProgress={$workoutProgress}, postWorkoutReview={$postWorkoutReview}"
    }

}
