/*
 * Declares one contract whose only method, basic, returns an Int.
 */
package com.t.android_smartfitness.Workout.presentation.presenter.models

interface type {
    fun basic():Int
}
