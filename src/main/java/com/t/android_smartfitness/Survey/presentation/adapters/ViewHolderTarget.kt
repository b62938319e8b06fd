/*
 * Holds one weight-scale cell and caches its weightImg view, so binding skips repeated view
 * lookups.
 */
package com.t.android_smartfitness.Survey.presentation.adapters

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.R

class ViewHolderTarget(view: View):RecyclerView.ViewHolder(view) {
    val img:ImageView = view.findViewById(R.id.weightImg)
}
