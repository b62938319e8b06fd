/*
 * Pairs optional outro and intro feedback. toString wraps both in braces and prints null for a
 * missing part.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable

data class TrainerFeedback (

        val outro: Outro?,
        val intro: Intro?

): Serializable{
    override fun toString(): String {
        return "{" +
                "outro=$outro, "+
                "intro=$intro"+
                "}"
    }
}
