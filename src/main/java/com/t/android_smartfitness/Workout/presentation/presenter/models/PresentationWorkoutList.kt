/*
 * Holds mutable state for one position in a workout: circuit and exercise names, image and video
 * strings, three indices locating the position, the active set direction and its list, and
 * rest-timer flags.
 */
package com.t.android_smartfitness.Workout.presentation.presenter.models

import com.t.android_smartfitness.Workout.data.cloud.models.SetDirections

class PresentationWorkoutList {

    var program_id = ""

    var nameCircuit = ""

    var nameExercise = ""

    var imageExercise = ""

    var videoExercise = ""

    var circuitIndex: Int = 0

    var directionIndex: Int = 0

    var exerciseIndex: Int = 0

    var circuitReps: Int = 0

    var setDirection:SetDirections? = null

    var directions = arrayListOf<SetDirections>()

    var statusSet = false

    var statusRestTimer = false

    var restTime = 0

    var timeResetActive = false

    var nextExerciseId:String = ""

    var previousExerciseTimer = false

    var cardRestTime  = false

    override fun toString(): String {
        // Reports only a subset of fields; directionIndex, exerciseIndex, the directions list and
        // most status flags are left out.
        return   "nameCircuit=$nameCircuit," +
                " circuitIndex=$circuitIndex, " +
                "nameExercise=$nameExercise, " +
                "setDirection=$setDirection,"+
                " imageExercise=$imageExercise" +
                "cardRestTime=$cardRestTime," +
                " restTime=$restTime"
    }

}
