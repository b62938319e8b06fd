/*
 * Shows a list of ChatMessage items in a RecyclerView as chat bubbles. Trainer messages use the
 * gray layout and all other messages use the purple one. Each bubble shows either the sender's
 * uppercased initials or an image loaded into its avatar, using profileTrainer or profileClient.
 * onCreateViewHolder stores the inflation Context, which onBindViewHolder then uses for
 * ImageLoader, so image loading depends on a holder having been created first.
 */
package com.t.android_smartfitness.Chat.presentation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.t.android_smartfitness.Chat.presentation.holder.ViewHolderChat
import com.t.android_smartfitness.Chat.presentation.models.ChatMessage
import com.t.android_smartfitness.Chat.presentation.models.ProfileImgOrInitials
import com.t.android_smartfitness.Common.presentation.utils.ImageLoader
import com.t.android_smartfitness.R

class AdapterChat(private val responseClient: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var message = ArrayList<ChatMessage>()
    var profileClient: ProfileImgOrInitials? = null
    var profileTrainer: ProfileImgOrInitials? = null
    var alertMessageNew = false
    var context: Context? = null

    /**
     * viewType equals the position, so message[viewType] is the message being shown. For example,
     * a trainer message at index 3 gives viewType 3 and the gray layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (message[viewType].isFromTrainer) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_chat_gray, parent, false)
            // Kept for ImageLoader in onBindViewHolder; while it is null, no avatar image is
            // loaded.
            context = v.context
            ViewHolderChat(v)
        } else {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_chat_purple, parent, false)
            context = v.context
            ViewHolderChat(v)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val chatMessage: ChatMessage = message[position]
        if (chatMessage.isFromTrainer) {
            val vh = holder as ViewHolderChat
            vh.messageClient.text = chatMessage.message
            vh.dateMessage.text = chatMessage.dateMessage

            // With no trainer profile set, the avatar views keep their inflated state.
            if (profileTrainer != null) {

                // An empty image URL falls back to initials, so "jd" is shown as "JD".
                if (profileTrainer!!.imgProfile.isEmpty()) {
                    vh.initial.text = profileTrainer?.initials?.toUpperCase()
                    vh.progressImg.visibility = View.GONE
                } else {
                    // The spinner is hidden right after the load call starts, whether or not the
                    // image arrives.
                    context?.let { ImageLoader.uploadImageWithoutSpinner(profileTrainer?.imgProfile!!, vh.profileImg, it) }
                    vh.progressImg.visibility = View.GONE
                }
            }

        } else {
            val vh = holder as ViewHolderChat

            vh.messageClient.text = message[position].message
            vh.dateMessage.text = message[position].dateMessage
            // Same avatar rule as above, using the client profile.
            if (profileClient != null) {

                if (profileClient!!.imgProfile.isEmpty()) {
                    vh.initial.text = profileClient?.initials?.toUpperCase()
                    vh.progressImg.visibility = View.GONE
                } else {
                    // The client avatar also goes into profileImg, the view both layouts share.
                    context?.let { ImageLoader.uploadImageWithoutSpinner(profileClient?.imgProfile!!, vh.profileImg, it) }
                    vh.progressImg.visibility = View.GONE
                }
            }
        }

    }

    override fun getItemCount() = message.count()

    // The view type is the position, so onCreateViewHolder can pick the layout per message
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Only appends to the list; no notify call is made here, so the RecyclerView shows the item
     * only after it is refreshed elsewhere.
     */
    fun addNewMessage(m: ChatMessage) {
        message.add(m)
    }
}
