/*
 * Draws a weight scale of ten image cells, with end-cap images on the first and last cell and a
 * middle image on the rest. After each bind it posts a task to the cell so its width is read once
 * layout has measured it. That width then goes to the TargetWeight listener.
 */
package com.t.android_smartfitness.Survey.presentation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.R

class AdapterSurveyTargetWeight (private val listener :TargetWeight) :RecyclerView.Adapter<ViewHolderTarget>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderTarget {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_weight, parent, false)
        return ViewHolderTarget(view)
    }

    override fun onBindViewHolder(holder: ViewHolderTarget, position: Int) {
        // First and last cells get the bar end images
        when (position) {
            0 -> holder.img.setImageResource(R.mipmap.img_weight_barfirst)
            // 9 is the last index only because getItemCount returns 10, so change both together.
            9 -> holder.img.setImageResource(R.mipmap.img_weight_barlast)
            else -> holder.img.setImageResource(R.mipmap.img_weight_barmiddle)
        }
        // A view's width is 0 before layout, hence the deferred read. This runs on every bind, so
        // the listener can get the same width many times.
        holder.itemView.post(object : Runnable {
            override fun run() {
                holder.itemView.let {
                    val width = it.width
                    listener?.let {
                        listener.getWidthCell(width)
                    }
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return 10
    }
}
