/*
 * Holds one exercise record with its muscle group, difficulty, media, equipment, steps, tips and
 * set directions. Java serialization writes it whole only if every nested type is also
 * Serializable.
 */
package com.t.android_smartfitness.Workout.data.cloud.models

import java.io.Serializable

data class Exercises(
    val _id: String,
    val label: String,
    val muscleGroup: MuscleGroup,
    val exerciseDifficulty : ExerciseDifficulty,
    val description: String,
    val tips: ArrayList<String>,
    val steps: ArrayList<Steps>,
    val mediaAssets: MediaAssetsWorkout,
    val alternativeExercise: AlternativeExercise,
    val requiredEquipment: RequiredEquipment,
    val setDirections: ArrayList<SetDirections>

) :Serializable {
    /**
     * Overrides the generated data-class string and wraps each nested object's own output in
     * braces so it stays grouped.
     */
    override fun toString(): String =
        "_id=$_id, label=$label, muscleGroup={$muscleGroup}, ExerciseDifficulty={${exerciseDifficulty}}, description=$description, " +
                "tips=$tips, mediaAssets={${mediaAssets}}, steps=${steps}, alternativeExercise={${alternativeExercise}}, " +
                "setDirections={${setDirections}}"
}
