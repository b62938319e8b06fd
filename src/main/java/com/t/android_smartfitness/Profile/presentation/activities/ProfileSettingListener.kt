/*
 * Callbacks for reporting profile setting edits; ProfileSettingsActivity implements them and
 * passes itself to its AdapterProfileSettings.
 */
package com.t.android_smartfitness.Profile.presentation.activities

import android.app.Dialog

interface ProfileSettingListener {
    fun changeDate(date: String)
    fun changeWeight(weight: String, id: Int)
    fun changeNameClient(firstName: String, lastName: String)
    fun changeHeight(feet: Int, inches: Int, dialog: Dialog)
}
