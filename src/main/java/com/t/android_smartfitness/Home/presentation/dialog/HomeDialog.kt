/*
 * Builds three modal popups on demand. Each one is a new Dialog created on the given context,
 * inflated from a layout and given a transparent window background. Its buttons report the user's
 * choice through the optional listener passed to the constructor, then close the popup. If the
 * listener is null, the buttons only dismiss. The check-in popup stays open until the listener's
 * callback reports success.
 */
package com.t.android_smartfitness.Home.presentation.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Home.presentation.activities.OverViewListener
import com.t.android_smartfitness.R

class HomeDialog(val listener: OverViewListener?) : DialogFragment() {

    fun showDialogHome(
        context: Context
    ) {
        val newDialog = Dialog(context)
        newDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        newDialog.setCanceledOnTouchOutside(false)
        // Android requires window features to be requested before content is set, so this call has
        // to come before setContentView.
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        newDialog.setContentView(R.layout.dialog_home)
        // The layout must contain this button id, otherwise the non-null lookup fails when the
        // listener is attached.
        newDialog.findViewById<Button>(R.id.gotIt).setOnClickListener {
            listener?.dismissDialog()
            newDialog.dismiss()
        }
        newDialog.show()
    }

    fun showDialogSubscription(
        context: Context
    ) {
        val newDialog = Dialog(context)
        newDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog?.setCanceledOnTouchOutside(false)
        // With cancelling off, neither the back key nor an outside tap closes the popup, so the
        // chat button is the only way out.
        newDialog.setCancelable(false)
        newDialog.setContentView(R.layout.dialog_subscription)
        newDialog.findViewById<Button>(R.id.goToChat).setOnClickListener {
            listener?.goToChat()
            newDialog.dismiss()
        }
        newDialog.show()
    }

    /**
     * scheduledCheckIn_id is passed unchanged to whichever listener method the user's button
     * triggers.
     */
    fun showDialogCheckin(
        context: Context,
        scheduledCheckIn_id: String
    ) {
        val newDialog = Dialog(context)
        newDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        newDialog.setContentView(R.layout.dialog_checkin)
        val goToCheckin = newDialog.findViewById<Button>(R.id.beginCheckin)
        val dismiss = newDialog.findViewById<Button>(R.id.dismiss)
        val progress = newDialog.findViewById<ProgressBar>(R.id.progress)
        dismiss.setOnClickListener {
            listener?.dismissDialogCheckin(scheduledCheckIn_id)
            newDialog.dismiss()
        }
        // The listener receives the progress bar so it can show loading, plus a callback. The
        // popup closes only in onSuccess, so after an error it stays visible for another attempt.
        goToCheckin.setOnClickListener {
            listener?.showDialogCheckin(scheduledCheckIn_id, progress, object :
                CommonModule.SimpleCallback {
                override fun onSuccess() {
                    newDialog.dismiss()
                }

                override fun onError(error: Exception) {

                }
            })
        }
        newDialog.show()
    }
}
