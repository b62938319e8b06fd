/*
 * Wraps one WorkoutProgram as programDay; toString prefixes it with that key.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable

data class ProgramResponse(
    val programDay: WorkoutProgram
):Serializable{
    override fun toString(): String {
        return "programDay: $programDay"
    }
}
