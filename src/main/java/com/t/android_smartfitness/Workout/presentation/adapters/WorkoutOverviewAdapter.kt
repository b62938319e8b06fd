/*
 * Renders a mixed list of WorkoutOverviewItem objects in one RecyclerView. getItemViewType reads
 * each item's viewType, onCreateViewHolder inflates the circuit or exercise layout from it, and
 * onBindViewHolder hands the holder back to the item to fill.
 */
package com.t.android_smartfitness.Workout.presentation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.R
import com.t.android_smartfitness.Workout.presentation.holders.CircuitOverviewViewHolder
import com.t.android_smartfitness.Workout.presentation.holders.ViewHolderWorkoutOverView
import com.t.android_smartfitness.Workout.presentation.presenter.models.WorkoutOverviewItem

/**
 * Circuit header rows and exercise rows in one flat list; each item binds its own holder.
 */
class WorkoutOverviewAdapter(
    val context: Context,
    val items: ArrayList<WorkoutOverviewItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        // The value returned here is what onCreateViewHolder receives as viewType for this
        // position.
        return items[position].viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Every view type other than the circuit ordinal gets the exercise holder, so an item's
        // viewType must match the holder its bindViewHolder expects.
        return if (viewType == WorkoutOverviewItemType.circuit.ordinal) {
            CircuitOverviewViewHolder(inflater.inflate(R.layout.adapter_overview_circuit, parent, false))
        } else {
            ViewHolderWorkoutOverView(inflater.inflate(R.layout.adapter_overview_exercise, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        items[position].bindViewHolder(holder, context)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
