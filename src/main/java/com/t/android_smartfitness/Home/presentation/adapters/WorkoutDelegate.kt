/*
 * Callbacks the carousel adapter uses to start or resume a day's workout.
 */
package com.t.android_smartfitness.Home.presentation.adapters

import android.widget.Button

interface WorkoutDelegate {
    fun startWorkout(programDay:String)
    fun resumeWorkout(button: Button, programDay: String)
}
