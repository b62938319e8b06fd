/*
 * Receives a weight-scale cell's measured width, in pixels, after layout.
 */
package com.t.android_smartfitness.Survey.presentation.adapters

interface TargetWeight {
    fun getWidthCell(width:Int)
}
