/*
 * Holds one circuit overview row in a RecyclerView, resolving its single label view once when the
 * holder is created.
 */
package com.t.android_smartfitness.Workout.presentation.holders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.R

class CircuitOverviewViewHolder(view: View): RecyclerView.ViewHolder(view) {



    val label: TextView = view.findViewById(R.id.labelCircuit)
}
