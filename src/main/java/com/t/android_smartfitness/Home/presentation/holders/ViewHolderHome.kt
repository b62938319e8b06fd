/*
 * Holds one RecyclerView row's profile image, looked up once when the holder is created.
 */
package com.t.android_smartfitness.Home.presentation.holders

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.t.android_smartfitness.R

class ViewHolderHome(view: View) : RecyclerView.ViewHolder(view)  {
    val profile: ImageView = view.findViewById(R.id.toGoProfile)
}
