/*
 * Shows a modal progress overlay as a DialogFragment. onCreate picks a translucent, title-less
 * theme, onCreateView builds a dimmed full-size frame with a centered spinner, and onStart
 * stretches the window to fill the screen. The shown flag is shared by show, dismiss and
 * onDismiss, so repeated calls from several callbacks do not add or remove the fragment twice.
 */
package com.t.android_smartfitness.Common.presentation.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * Full-screen, not cancelable spinner. A show while it is already shown, and a dismiss while it is
 * not shown, are ignored.
 */
class LoadingScreen : DialogFragment() {

    /**
     * Set before the show transaction commits and cleared on every dismissal path, so it tracks
     * the requested state rather than what is drawn.
     */
    private var shown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        root.setBackgroundColor(Color.argb(120, 0, 0, 0))
        root.isClickable = true
        val spinner = ProgressBar(inflater.context)
        root.addView(spinner, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        return root
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog's window exists only once the dialog is created;
        // without it the window keeps the theme's default size.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Skipped once state is saved, because super.show commits a fragment transaction, and that
        // commit throws after onSaveInstanceState.
        if (shown || manager.isStateSaved) return
        shown = true
        super.show(manager, tag)
    }

    /**
     * Allows state loss: callbacks often arrive after the screen has moved on.
     */
    override fun dismiss() {
        if (!shown) return
        shown = false
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Also reached when the dialog closes by another route, so the flag stays in step and a
        // later show is not ignored.
        shown = false
        super.onDismiss(dialog)
    }
}
