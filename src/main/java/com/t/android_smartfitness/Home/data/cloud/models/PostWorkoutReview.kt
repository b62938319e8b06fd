/*
 * Carries post-workout ratings and free-text feedback as a Serializable value, with every field
 * defaulting to zero or empty.
 */
package com.t.android_smartfitness.Home.data.cloud.models

import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor.
 */
data class PostWorkoutReview(val remainingEnergyPercent:Int = 0,
                             val progressTowardsGoal:Int = 0,
                             val workoutSatisfaction:Int = 0,
                             val anyOtherFeedback:String = "") :
    Serializable {
    override fun toString(): String {
        return "remainingEnergyPercent=${remainingEnergyPercent}, progressTowardsGoal=${progressTowardsGoal}, workoutSatisfaction=${workoutSatisfaction},anyOtherFeedback=${anyOtherFeedback}"
    }
}
