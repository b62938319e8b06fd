/*
 * Models one workout, with nullable read-only descriptive fields plus a mutable circuit count and
 * circuit list. Java serialization of it succeeds only if each nested type is also serializable.
 * copyWorkout creates a new instance from values the caller supplies and reuses the current
 * circuit list unless another list is given.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import com.t.android_smartfitness.Home.data.cloud.models.CoverPhoto

import java.io.Serializable
import java.util.ArrayList

/**
 * As a data class, equals and hashCode use all ten constructor values, and the circuit list is
 * compared by its contents.
 */
data class Workout (
        val programWorkout_id: String?,
        val label: String?,
        val description: String?,
        val type:String? ,
        val mediaAssets: CoverPhoto?,
        val muscleGroup: MuscleGroup?,
        val exerciseDifficulty: ExerciseDifficulty?,
        val timeToComplete:Int? ,
        var numberCircuit: Int? ,
        var circuits: ArrayList<Circuits>
) : Serializable {

    override fun toString(): String {
        return "programWorkout_id=$programWorkout_id, " +
                "label=$label, " +
                "description=$description, " +
                "type=$type, " +
                "mediasAssets={$mediaAssets}" +
                "muscleGroup=$muscleGroup, " +
                "exerciseDifficulty=$exerciseDifficulty, " +
                "timeToComplete=$timeToComplete, " +
                "circuits=$circuits"
    }

    /**
     * Unlike the generated copy, every argument except circuits is required, and all are non-null
     * except muscleGroup. The default passes this same ArrayList instance, so changing it affects
     * both workouts.
     */
    fun copyWorkout(programWorkout_id: String,
                    label: String,
                    description: String,
                    type:String ,
                    mediaAssets: CoverPhoto,
                    muscleGroup: MuscleGroup?,
                    exerciseDifficulty: ExerciseDifficulty,
                    timeToComplete:Int ,
                    numberCircuit: Int ,
                    circuits: ArrayList<Circuits> = this.circuits)  =  Workout( programWorkout_id,
                         label,
                         description,
                         type,
                         mediaAssets,
                         muscleGroup,
                         exerciseDifficulty,
                         timeToComplete,
                         numberCircuit,
                         circuits
                )

    }
