/*
 * Callback contract for delivering workout data. Implementers receive a presentation workout, a
 * circuit with a JSON body, or a circuit workout list, or they are told that a circuit finished,
 * along with a Boolean flag.
 */
package com.t.android_smartfitness.Workout.presentation.presenter

import com.google.gson.JsonObject
import com.t.android_smartfitness.Workout.data.cloud.models.Circuits
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationCircuitWorkoutList
import com.t.android_smartfitness.Workout.presentation.presenter.models.PresentationWorkout

interface WorkoutDataSource {
    fun completionWorkout( pWorkout: PresentationWorkout)
    fun completionCircuit(
        circuit: Circuits,
        body: JsonObject
    )
    fun completionWorkoutList(pWorkoutList: PresentationCircuitWorkoutList)
    fun onCircuitFinished( pWorkout: PresentationWorkout, positionExercise: Boolean)
}
