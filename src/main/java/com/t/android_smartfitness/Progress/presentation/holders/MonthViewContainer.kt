/*
 * Holds the month header's weekday legend layout, whose child text views CalendarProgress labels
 * with day initials.
 */
package com.t.android_smartfitness.Progress.presentation.holders

import android.view.View
import android.widget.LinearLayout
import com.kizitonwose.calendarview.ui.ViewContainer
import com.t.android_smartfitness.R

class MonthViewContainer(view: View): ViewContainer(view) {
        val month: LinearLayout = view.findViewById(R.id.legendLayout)
}
