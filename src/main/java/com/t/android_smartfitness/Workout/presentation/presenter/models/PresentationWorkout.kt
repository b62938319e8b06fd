/*
 * Tracks workout progress as a list of circuits plus the index of the active one. The update
 * methods change the circuit at a given index in place and return this so calls can be chained.
 * changeType and numberCircuits are stored but not read by this class.
 */
package com.t.android_smartfitness.Workout.presentation.presenter.models

class PresentationWorkout(

        var id: String,
        var program_id: String,
        var circuits: ArrayList<PresentationCircuit>,
        var circuitIndex: Int,
        var numberCircuits: Int,
        var changeType : PresentationWorkoutChangeType?,

) {

    /**
     * circuitIndex must be inside circuits, or this getter throws IndexOutOfBoundsException.
     */
    val currentCircuit: PresentationCircuit get(){
        return this.circuits[this.circuitIndex]
    }

    override fun toString() : String {
        return "id:$id, " +
                "program_id:$program_id, " +
                "circuits:$circuits, " +
                "circuitIndex:$circuitIndex, " +
                "changeType:$changeType"
    }

    fun updateExercise(
        circuitIndex: Int,
        newExercise: PresentationExercise,
        completed: Int
        ): PresentationWorkout {
        // Replaces the exercise without recording the old one as done, unlike updateCircuit.
        this.circuits[circuitIndex].currentExercise = newExercise
        this.circuits[circuitIndex].incrementCompleted(completed)
        return this
    }

    /**
     * Each non-null argument is applied on its own, and a null argument leaves its field
     * unchanged.
     */
    fun updateCircuit(
        circuitIndex: Int,
        newExercise: PresentationExercise?,
        nextExercise: PresentationNextExercise?,
        exerciseIndex: Int?,
        completed: Int?,
    ): PresentationWorkout {
        if(newExercise != null){
            val currentExercise = this.circuits[circuitIndex].currentExercise
            // The outgoing exercise is archived before it is overwritten, or it would be lost.
            this.circuits[circuitIndex].addDoneExercise(currentExercise)
            this.circuits[circuitIndex].currentExercise = newExercise
        }
        if(nextExercise != null){
            this.circuits[circuitIndex].nextExercise = nextExercise
        }
        if(completed != null){
            this.circuits[circuitIndex].incrementCompleted(completed)
        }
        if(exerciseIndex != null){
            this.circuits[circuitIndex].exerciseIndex = exerciseIndex
        }
        return this
    }

    /**
     * Has no bounds check: with circuitIndex 2 and increment 1, the index becomes 3 even when only
     * three circuits exist.
     */
    fun incrementCircuit(increment: Int): PresentationWorkout {
        this.circuitIndex += increment
        return this
    }

}
