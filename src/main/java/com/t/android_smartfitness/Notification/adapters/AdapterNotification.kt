/*
 * RecyclerView adapter that inflates the notification row layout into a holder with no fields. The
 * list always reports eight rows.
 */
package com.t.android_smartfitness.Notification.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.t.android_smartfitness.R

class AdapterNotification: RecyclerView.Adapter<AdapterNotification.ViewHolder>(){

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view){}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_notification,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return 8
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }
}
