/*
 * Sets a view's background to a new left-to-right gradient between two parsed colours, replacing
 * whatever background the view had.
 */
package com.t.android_smartfitness.Common.presentation.view

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View

class BasePresentationView {
    companion object{
        fun gradientView(bar: View) {
            val startColor = Color.parseColor("#54bdf5")
            val endColor = Color.parseColor("#4059e0")
            val gradient: GradientDrawable =
                GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(startColor, endColor)
                )
            bar.background = gradient
        }
    }
}
