/*
 * Row contract: each item reports its view type and binds itself to a RecyclerView holder.
 */
package com.t.android_smartfitness.Workout.presentation.presenter.models

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

interface WorkoutOverviewItem {
    val viewType: Int
    fun bindViewHolder(vh: RecyclerView.ViewHolder, context:Context)
}
