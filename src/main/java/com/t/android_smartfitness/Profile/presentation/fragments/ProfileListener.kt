/*
 * Callbacks a profile screen hands to its host: password change and error, logout, camera or
 * gallery.
 */
package com.t.android_smartfitness.Profile.presentation.fragments

import android.app.Dialog
import android.widget.ProgressBar

interface ProfileListener {
    fun changePassword(newPassword: String, spinner: ProgressBar, dialog: Dialog)
    fun logout()
    fun camera()
    fun gallery()
    fun errorPassword(message: String)
}
