/*
 * Mutable holder for one circuit in a workout list. Every field starts empty, zero or null so that
 * it can be filled in one field at a time, and nextCircuit can link to another instance to form a
 * chain.
 */
package com.t.android_smartfitness.Workout.presentation.presenter.models

import com.t.android_smartfitness.Workout.data.cloud.models.Circuits

class PresentationCircuitWorkoutList() {
    var program_id : String = ""
    var nameCircuit : String = ""
    var circuits : ArrayList<Circuits> = arrayListOf()

    var circuitReps          : Int = 0
        var circuitIndex         : Int = 0
        var currentRepetition    : Int = 0
        var exercises            : ArrayList<PresentationWorkoutList> = arrayListOf()

        var nextCircuit          : PresentationCircuitWorkoutList? = null
        var numberOfCircuits     : Int = 0
    var completedExercises


    : Int = 0
        var statusCircuit  : String = ""

        /**
         * Prints the name, counters and exercises only, leaving out program_id, circuits,
         * nextCircuit, numberOfCircuits and statusCircuit.
         */
        override fun toString(): String {
        return "NameCircuit="+this.nameCircuit + ", currentRepetition="+currentRepetition  + ", completedExercises="+
                completedExercises +", circuitReps="+circuitReps + ", circuitIndex="+circuitIndex +", exercises="+exercises
    }
}
