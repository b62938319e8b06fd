/*
 * Wraps one intro text; toString prints it inside braces.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable

data class Intro(
    val text: String
) : Serializable{
    override fun toString(): String {
        return "{text=$text}"
    }
}
