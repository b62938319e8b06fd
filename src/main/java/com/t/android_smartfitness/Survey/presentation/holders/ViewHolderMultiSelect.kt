/*
 * Binds the three views of one multi-select survey row once, when the holder is created, so an
 * adapter can set the label and check image without looking them up again.
 */
package com.t.android_smartfitness.Survey.presentation.holders

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.R

class ViewHolderMultiSelect(view: View) : RecyclerView.ViewHolder(view)  {
     val sessionSelect: TextView = view.findViewById(R.id.sessionSelect)
     val imgCheck: ImageView = view.findViewById(R.id.ellipse)
     val container: RelativeLayout = view.findViewById(R.id.container)
}
