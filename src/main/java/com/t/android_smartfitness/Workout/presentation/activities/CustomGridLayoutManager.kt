/*
 * Scrolling is gated by a flag the caller toggles. When the flag is false, canScrollVertically
 * reports false whatever the layout, so RecyclerView ignores vertical drags.
 */
package com.t.android_smartfitness.Workout.presentation.activities

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical LinearLayoutManager whose scrolling can be switched off.
 */
class CustomGridLayoutManager(context: Context) : LinearLayoutManager(context) {
    private var isScrollEnabled = true

    fun setScrollEnabled(flag: Boolean) {
        isScrollEnabled = flag
    }

    override fun canScrollVertically(): Boolean {
        return isScrollEnabled && super.canScrollVertically()
    }
}
