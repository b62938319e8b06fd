/*
 * Wraps one outro text; toString prints it inside braces.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable

data class Outro(
    val text: String
) : Serializable{
    override fun toString(): String {
        return "{text=$text}"
    }
}
