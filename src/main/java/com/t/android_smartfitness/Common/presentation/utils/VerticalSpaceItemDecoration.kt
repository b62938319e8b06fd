/*
 * Gives each RecyclerView row a bottom offset, converting 16dp to pixels on every call, so the gap
 * scales with screen density.
 */
package com.t.android_smartfitness.Common.presentation.utils

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds a fixed gap (16dp) below every row except the last.
 */
class VerticalSpaceItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // NO_POSITION covers a view that is being removed. With 5 items, positions 0 to 3 get the
        // gap and position 4 does not.
        if (position != RecyclerView.NO_POSITION && position < state.itemCount - 1) {
            outRect.bottom = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16f, view.resources.displayMetrics
            ).toInt()
        }
    }
}
