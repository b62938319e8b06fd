/*
 * Holds a back image and a button, each looked up once by id when the holder is built.
 */
package com.t.android_smartfitness.Chat.presentation.holder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.t.android_smartfitness.R

class ViewHolderDialog(view: View) : RecyclerView.ViewHolder(view) {
    val buttonBack: ImageView = view.findViewById(R.id.buttonBack)
    val okGot: Button = view.findViewById(R.id.okayGot)
}
