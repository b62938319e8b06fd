/*
 * Mutable snapshot of progress through one circuit: the current and next exercise, index and
 * repetition counters, intro and outro text, and a growing list of done exercises. The increment
 * methods add the amount given, so negative values subtract.
 */
package com.t.android_smartfitness.Workout.presentation.presenter.models

class PresentationCircuit(
    var circuitName: String, val totalExercises: Int, var completedOverall: Int
    , val completed: Int, var exerciseIndex: Int, val nextCircuitName: String, var currentExercise: PresentationExercise, var nextExercise: PresentationNextExercise,var circuitRep: Int,var currentRepetition: Int,var parentIndex: Int
    , var intro: String, var outro: String, var doneExercises: ArrayList<PresentationExercise> = arrayListOf()
) {
    /**
     * Prints only the first eight fields and leaves out the repetitions, parent index, intro,
     * outro and done exercises.
     */
    override fun toString(): String {
        return "circuitName:"+this.circuitName + ", totalExercises:"+totalExercises + ", completedOverall:"+completedOverall + ",completed:"+
             completed + ", exerciseIndex:"+exerciseIndex +", nextCircuitName:"+nextCircuitName+", currentExercise:"+currentExercise+", nexExercise:"+nextExercise
    }
     fun incrementExerciseIndex( increment: Int){
        exerciseIndex += increment
    }

     /**
      * Changes completedOverall only, because completed is a val.
      */
     fun incrementCompleted( value: Int){
        completedOverall += value
    }
    fun addDoneExercise( exercise: PresentationExercise){
        doneExercises.add(exercise)
    }
}
