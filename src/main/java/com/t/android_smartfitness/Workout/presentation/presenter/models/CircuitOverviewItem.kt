/*
 * List item for a circuit heading. It reports the circuit view type, and when bound it writes its
 * name into a CircuitOverviewViewHolder's label.
 */
package com.t.android_smartfitness.Workout.presentation.presenter.models

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.Workout.presentation.adapters.WorkoutOverviewItemType
import com.t.android_smartfitness.Workout.presentation.holders.CircuitOverviewViewHolder

class CircuitOverviewItem(val name: String): WorkoutOverviewItem {
    override val viewType: Int get() {
        return WorkoutOverviewItemType.circuit.ordinal
    }

    override fun bindViewHolder(vh: RecyclerView.ViewHolder, context: Context) {
        // Other holder types are skipped, so a mismatched view type leaves the row as it was.
        if (vh is CircuitOverviewViewHolder) {
            vh.label.text = name
        }
    }

}
