/*
 * Implements DataDialogo with empty methods, so any call to it does nothing.
 */
package com.t.android_smartfitness.Workout.presentation.activities

import com.t.android_smartfitness.Workout.presentation.dialogs.DataDialogo

class EmptyDataDialogo : DataDialogo {
    override fun stopWorkout() {}
    override fun dismissDialog() {}
    override fun changeOfDialog(number: Int, id: Int) {}
}
