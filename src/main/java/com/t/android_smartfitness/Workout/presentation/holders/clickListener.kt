/*
 * Single callback that receives a layout Int and the ViewHolderResetTimer involved.
 */
package com.t.android_smartfitness.Workout.presentation.holders

interface clickListener {

    fun startOrPause(layout: Int, holder: ViewHolderResetTimer)
}
