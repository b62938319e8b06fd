/*
 * A text-only preview of an upcoming exercise: its name, details and equipment, with a readable
 * toString.
 */
package com.t.android_smartfitness.Workout.presentation.presenter.models

data class PresentationNextExercise(
    val name: String,
    val details: String,
    val equipments: String,
) {
    override fun toString(): String {
        return "name:$name, " +
                "details:$details, " +
                "equipments:$equipments"
    }

}
