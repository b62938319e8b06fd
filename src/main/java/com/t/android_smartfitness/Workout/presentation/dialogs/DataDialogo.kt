package com.t.android_smartfitness.Workout.presentation.dialogs

/**
 * Callbacks of the DialogsWorkout dialogs.
 */
interface DataDialogo {
    fun stopWorkout()
    fun dismissDialog()
    fun changeOfDialog(number: Int, id: Int)
}
