/*
 * Caches one RecyclerView row's session label, action button and base layout, looked up once, so
 * an adapter can bind them without repeated searches.
 */
package com.t.android_smartfitness.Home.presentation.holders

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.t.android_smartfitness.R

class ViewHolderProfile(view: View) : RecyclerView.ViewHolder(view)  {
    var nameSession: TextView = view.findViewById(R.id.session)
    var goTo: Button = view.findViewById(R.id.goToAction)
    var baseItem: LinearLayout = view.findViewById(R.id.base)
}
