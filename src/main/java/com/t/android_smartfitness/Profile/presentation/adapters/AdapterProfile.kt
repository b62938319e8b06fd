/*
 * Shows the profile menu as a RecyclerView list in which each string in session becomes one row,
 * and the row's position decides what a tap does. Taps on the row body and on its goTo view run
 * the same action. That action opens the settings screen, a password dialog, the terms or privacy
 * screen, or an email chooser, or it calls the listener's logout. The context captured when a
 * holder is created is the one every later action uses to start screens or dialogs.
 */
package com.t.android_smartfitness.Profile.presentation.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.t.android_smartfitness.Common.router.CommonRouter
import com.t.android_smartfitness.Common.router.TermsOrPrivacyPolicy
import com.t.android_smartfitness.Home.presentation.holders.ViewHolderProfile
import com.t.android_smartfitness.Profile.presentation.activities.ProfileSettingsActivity
import com.t.android_smartfitness.Profile.presentation.dialogs.ProfileDialog
import com.t.android_smartfitness.Profile.presentation.fragments.ProfileListener
import com.t.android_smartfitness.R

class AdapterProfile(
    private val session: Array<String>,
    private val listener: ProfileListener
) : RecyclerView.Adapter<ViewHolderProfile>() {

    /**
     * Null until onCreateViewHolder first runs. The helper methods below check it with ?.let and
     * do nothing while it is null.
     */
    var context: Context? = null

    /**
     * Overwrites context on every call, so actions use the context of the most recently created
     * holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderProfile {
        context = parent.context
        return ViewHolderProfile(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_profile, parent, false)
        )
    }

    override fun getItemCount(): Int = session.size

    override fun onBindViewHolder(holder: ViewHolderProfile, position: Int) {
        // The label is set for every position, but listeners are attached only for positions 0 to
        // 5. Any later position gets text and no click handling.
        val item = session[position]
        holder.nameSession.text = item
        when (position) {
            0 -> {
                holder.baseItem.setOnClickListener {
                    val intent = Intent(context, ProfileSettingsActivity::class.java)
                    context?.startActivity(intent)
                }
                holder.goTo.setOnClickListener {
                    val intent = Intent(context, ProfileSettingsActivity::class.java)
                    context?.startActivity(intent)
                }

            }
            1 -> {
                holder.baseItem.setOnClickListener {
                    showDialogChangePassword()
                }
                holder.goTo.setOnClickListener {
                    showDialogChangePassword()
                }

            }
            2 -> {
                holder.baseItem.setOnClickListener {
                    toGoPrivacyPolicy()
                }
                holder.goTo.setOnClickListener {
                    toGoPrivacyPolicy()
                }
            }
            3 -> {
                holder.baseItem.setOnClickListener {
                    toGoTermsOfUse()
                }
                holder.goTo.setOnClickListener {
                    toGoTermsOfUse()
                }
            }
            4 -> {
                holder.baseItem.setOnClickListener {
                    contactUs()
                }
                holder.goTo.setOnClickListener {
                    contactUs()
                }
            }
            // The last handled row is styled apart from the others: it gets purple text and, when
            // the font loads, the semibold typeface. If getFont throws, the exception is dropped
            // and the row keeps its current typeface.
            5 -> {
                holder.nameSession.setTextColor(context!!.getColor(R.color.purple))
                holder.baseItem.setOnClickListener {
                    listener.logout()
                }
                holder.goTo.setOnClickListener {
                    listener.logout()
                }
                context?.let {
                    try {
                        holder.nameSession.typeface = ResourcesCompat.getFont(it, R.font.proxima_nova_semibold)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }
    /**
     * Both policy helpers call CommonRouter.goToPolicyAndTerms with the same context and differ
     * only in the TermsOrPrivacyPolicy value they pass.
     */
    fun toGoTermsOfUse() {
        context?.let {
            CommonRouter.goToPolicyAndTerms(it, TermsOrPrivacyPolicy.terms)
        }
    }

    fun toGoPrivacyPolicy() {
        context?.let {
            CommonRouter.goToPolicyAndTerms(it, TermsOrPrivacyPolicy.privacyPolicy)
        }
    }

    fun showDialogChangePassword() {
        // The dialog is built with this adapter's ProfileListener and no settings listener. It is
        // shown only once context is set.
        val dialog = ProfileDialog(listener, null)
        context?.let {
            dialog.showDialogChangeDataClient(it, 2, "", "")
        }
    }

    fun contactUs() {
        // ACTION_SENDTO with a mailto URI offers only apps that handle that scheme. createChooser
        // shows the picker even when a default app exists.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
            "mailto","contact@company.example", null))
        context?.let {
            it.startActivity(Intent.createChooser(intent, "Send email..."))
        }
    }

}
