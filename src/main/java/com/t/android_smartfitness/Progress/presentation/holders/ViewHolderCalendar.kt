/*
 * Holds the views of one calendar day cell, plus the day text's styling from the layout, and
 * toggles the cell's background, gauge and check mark. CalendarProgress's day binder creates one
 * per cell and rebinds it to other days as cells are reused, so every bind must set each of these
 * views again.
 */
package com.t.android_smartfitness.Progress.presentation.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kizitonwose.calendarview.ui.ViewContainer
import com.t.android_smartfitness.R
import pl.pawelkleczkowski.customgauge.CustomGauge

class ViewHolderCalendar(view: View) : ViewContainer(view) {
    val day: TextView = view.findViewById(R.id.calendarDayText)
    val progress: CustomGauge = view.findViewById(R.id.progressBar)
    val backgroundDay: ImageView = view.findViewById(R.id.backgroundDay)
    val check: ImageView = view.findViewById(R.id.checkin)
    // The day text's plain styling from the layout, restored before each bind of a reused cell.
    val plainAlpha = day.alpha
    val plainTextColor = day.textColors
    val plainTypeface = day.typeface

    /**
     * Passing true shows the background image and false removes it from layout with GONE;
     * setProgress and setCheck follow the same pattern for their views.
     */
    fun setBackgroundDay(hide: Boolean){
        if (hide){
            this.backgroundDay.visibility = View.VISIBLE
        }else{
            this.backgroundDay.visibility = View.GONE
        }
    }

    fun setProgress(hide:Boolean){
        if (hide){
            this.progress.visibility = View.VISIBLE
        }else{
            this.progress.visibility = View.GONE
        }
    }

    fun setCheck(hide:Boolean){
        if (hide){
            this.check.visibility = View.VISIBLE
        }else{
            this.check.visibility = View.GONE
        }
    }
}
