/*
 * Holds the editable state of the exercise on screen, including the reps, weight and time the user
 * sets for the current set direction. Each update method writes the new value onto the exercise,
 * and the reps and weight updates also derive the matching extra value as the difference from the
 * initial one. Each update then copies the value into directions[directionIndex] and returns this,
 * so calls can be chained. directionIndex must point inside directions before any update is
 * called.
 */
package com.t.android_smartfitness.Workout.presentation.presenter.models

import com.t.android_smartfitness.Workout.data.cloud.models.SetDirections
import com.t.android_smartfitness.Workout.data.cloud.models.Steps

data class PresentationExercise (

    var name: String,
    var videoUrl: String,
    val coverImageUrl: String,
    val thumbnailImageUrl: String,
    val type: PresentationExerciseTypeE? = null,
    var reps: Int,
    val initialReps: Int,
    var weight: Int,
    var initialWeight: Int,
    var extraReps: Int,
    var extraWeight: Int,
    var extraTime: Int,
    var directionIndex: Int,
    val totalDirections: Int,
    val restTime: Int,
    var directions: ArrayList<SetDirections>,
    var tips: ArrayList<String>,
    var steps: ArrayList<Steps>

){
    override fun toString(): String {
        return "name:$name, " +
                "videoUrl:$videoUrl, " +
                "coverImageUrl:$coverImageUrl, " +
                "thumbnailImageUrl:$thumbnailImageUrl, " +
                "type:$type, " +
                "reps:$reps, " +
                "initialReps:$initialReps, " +
                "weigh:$weight, " +
                "initialWeight:$initialWeight, " +
                "extraReps:$extraReps," +
                "extraWeight:$extraWeight, " +
                "extraTime:$extraTime, " +
                "directionIndex:$directionIndex, " +
                "totalDirections:$totalDirections," +
                "restTime:$restTime, " +
                "directions:$directions, " +
                "tips:$tips, " +
                "steps:$steps"
    }

    /**
     * For example, with initialReps 10, updateReps(12) gives extraReps 2, and updateReps(8) gives
     * -2.
     */
    fun updateReps(reps:Int): PresentationExercise {
        this.reps = reps
        this.extraReps = reps - this.initialReps
        // Throws IndexOutOfBoundsException if directionIndex is outside directions, after reps and
        // extraReps have already changed.
        this.directions[this.directionIndex].clientReps = reps
        return this
    }

    /**
     * For example, with initialWeight 20, updateWeight(25) gives extraWeight 5; initialWeight is a
     * var, so this difference depends on its value at call time.
     */
    fun updateWeight(weight:Int): PresentationExercise {
        this.weight = weight
        this.extraWeight = weight - this.initialWeight
        this.directions[this.directionIndex].clientWeight = weight
        return this
    }

    /**
     * Unlike the other updates, this only records the time on the current direction and leaves
     * extraTime unchanged.
     */
    fun updateTime(time:Int): PresentationExercise {
        this.directions[this.directionIndex].clientTime = time
        return this
    }

}
