/*
 * Holds the targets for one set. Only this class can assign the four target values, while any
 * caller can set the three client values, and all seven start at zero.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable

class SetDirections: Serializable {
    var reps: Int = 0
        private set
    var afterSetRest:Int = 0
        private set
    var time: Int = 0
        private set
    var weight: Int = 0
        private set
    var clientReps:Int = 0
    var clientTime: Int = 0
    var clientWeight:Int = 0
    override fun toString(): String {
        return "{reps:$reps, afterSetRest:$afterSetRest, time:$time, weight:$weight}"
    }
}
