/*
 * Holds a RecyclerView row's exercise and workout date text views, looked up once when the row
 * view is created.
 */
package com.t.android_smartfitness.Progress.presentation.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.t.android_smartfitness.R

class ViewHolderProgress(view: View): RecyclerView.ViewHolder(view) {
    val exercise: TextView = view.findViewById(R.id.exercise)
    val date: TextView = view.findViewById(R.id.dateWorkout)
}
