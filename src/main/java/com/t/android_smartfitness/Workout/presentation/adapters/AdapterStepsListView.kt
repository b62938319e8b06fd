/*
 * Binds a list of Steps to rows inflated from adapter_steps, each showing the step's order, title
 * and description. The cover photo is loaded through ImageLoader without a spinner, and the image
 * view is hidden when a step has no cover url. The list is read by position, so a change to steps
 * only shows after a notify call.
 */
package com.t.android_smartfitness.Workout.presentation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.Common.presentation.utils.ImageLoader
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Workout.data.cloud.models.Steps

/**
 * Shown instead of the video when an exercise has none: one row per step, with its photo if any.
 */
class AdapterStepsListView(
    val context: Context,
    val steps: ArrayList<Steps>
) : RecyclerView.Adapter<AdapterStepsListView.ViewHolderSteps>() {

    /**
     * Looks up the row's views once per holder, so binding does not search the view tree again.
     */
    class ViewHolderSteps(view: View) : RecyclerView.ViewHolder(view) {
        val order: TextView = view.findViewById(R.id.order)
        val title: TextView = view.findViewById(R.id.title)
        val description: TextView = view.findViewById(R.id.description)
        val img: ImageView = view.findViewById(R.id.imgStep)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderSteps {
        return ViewHolderSteps(LayoutInflater.from(parent.context).inflate(R.layout.adapter_steps, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolderSteps, position: Int) {
        val step = steps[position]
        holder.order.text = step.order.toString()
        holder.title.text = step.title
        holder.description.text = step.description
        val url = step.mediaAssets.coverPhoto?.url ?: ""
        // Visibility is set in both branches because holders are recycled: a row without a photo
        // must not keep the previous row's visible image.
        if (url != "") {
            holder.img.visibility = View.VISIBLE
            ImageLoader.uploadImageWithoutSpinner(url, holder.img, context)
        } else {
            holder.img.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return steps.size
    }
}
