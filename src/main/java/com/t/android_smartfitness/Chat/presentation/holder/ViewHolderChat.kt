/*
 * Caches the five views that a chat bubble binds: text, date, avatar image, initials and spinner.
 * Each view is looked up once by id when the holder is built, so both the gray and purple layouts
 * must contain every one of these ids.
 */
package com.t.android_smartfitness.Chat.presentation.holder

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.t.android_smartfitness.R
import de.hdodenhof.circleimageview.CircleImageView

class ViewHolderChat(view: View) : RecyclerView.ViewHolder(view) {

        val messageClient: TextView = view.findViewById(R.id.messageClient)
        val dateMessage: TextView = view.findViewById(R.id.dateMessage)
        val profileImg: CircleImageView = view.findViewById(R.id.profileImg)
        val initial: TextView = view.findViewById(R.id.initialLetters)
        val progressImg: ProgressBar = view.findViewById(R.id.progressImg)
    }
