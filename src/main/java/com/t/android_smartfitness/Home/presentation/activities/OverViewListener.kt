/*
 * Callbacks a home overview screen uses to ask its host to navigate, open or dismiss dialogs and
 * handle chat notifications; showDialogCheckin also receives the spinner and a callback for the
 * check-in flow.
 */
package com.t.android_smartfitness.Home.presentation.activities

import android.widget.ProgressBar
import com.t.android_smartfitness.Common.modules.CommonModule
import io.getstream.chat.android.client.models.Message

interface OverViewListener {

    fun goToChat()

    fun backProfile()

    fun backChat()

    fun dismiss()

    fun goToNutrition()

    fun showViewProgress()

    fun goToProfile()


    fun dismissDialog()

    fun showDialogCheckin(scheduledCheckIn_id : String, spinner : ProgressBar,callback : CommonModule.SimpleCallback)

    fun dismissDialogCheckin(checkin: String)

    fun prepareForChatNotifications(message: Message)

}
