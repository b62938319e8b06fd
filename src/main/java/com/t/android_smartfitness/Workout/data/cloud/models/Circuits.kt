/*
 * Holds one circuit of a workout: its exercises, repeat counts and trainer feedback. It is
 * Serializable, so a whole circuit with its exercise list can be passed around as one object.
 * copyCircuit builds an altered copy and fills in empty values wherever the source holds nulls.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable

data class Circuits(
    val label : String,
    val description : String?,
    val restInterval : String?,
    val circuitReps : Int,
    val currentRepetition : Int,
    var parentIndex : Int,
    val trainerFeedback : TrainerFeedback?,
    val exercises: ArrayList<Exercises>
): Serializable{
    override fun toString(): String {
        // The exercise list is printed inside braces.
        return "label=$label, description=$description, restInterval=$restInterval, circuitReps=$circuitReps, currentRepetition=$currentRepetition, parentIndex=$parentIndex," +
                " trainerFeedback=$trainerFeedback"+
                " exercises={$exercises}"
    }
    /**
     * Unlike the generated copy, the defaults replace nulls: a null description or restInterval
     * becomes "" and a null trainerFeedback becomes TrainerFeedback(Outro(""), Intro("")), so a
     * copy made without arguments has no null fields. The exercises list is shared with the
     * original, not duplicated.
     */
    fun copyCircuit( label: String = this.label,
                     description: String = this.description ?: "",
                     restInterval: String = this.restInterval ?: "",
                     circuitReps: Int = this.circuitReps,
                     currentRepetition: Int = this.currentRepetition,
                     parentIndex: Int = this.parentIndex,
                     trainerFeedback: TrainerFeedback? = this.trainerFeedback ?: TrainerFeedback(Outro(""), Intro("")),
                     exercises: ArrayList<Exercises> = this.exercises)
                : Circuits {
        return Circuits(label,description,restInterval,circuitReps,currentRepetition,parentIndex,
            trainerFeedback,exercises)
    }
}
