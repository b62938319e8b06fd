/*
 * Lists the kinds of exercise, each holding only the values its kind uses: time alone, reps, reps
 * with weight, or reps, weight and time, together with extra reps or weight where they apply.
 */
package com.t.android_smartfitness.Workout.presentation.presenter.models

sealed class PresentationExerciseTypeE() {
    class timing(
        val time: Int,
    ) : PresentationExerciseTypeE()
    class basicReps(
        val reps: Int,
        val extraReps: Int,
    ) : PresentationExerciseTypeE()
    class repsWithWeight(
        val reps: Int,
        val weight: Int,
        val extraReps: Int,
        val extraWeight: Int,
    ) : PresentationExerciseTypeE()
    class mixed(
        val reps: Int,
        val weight: Int,
        val time: Int,
        val extraReps: Int,
        val extraWeight: Int,
    ) : PresentationExerciseTypeE()

}
