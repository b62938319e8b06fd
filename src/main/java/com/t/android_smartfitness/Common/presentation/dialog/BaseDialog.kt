package com.t.android_smartfitness.Common.presentation.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.R

/**
 * Message dialog (layout dialog_message) showing the error's title and description with an OK
 * button.
 */
class BaseDialog {

    fun showDialog(activity: Activity, error: ErrorException) {
        show(activity, error, false)
    }

    /**
     * Same dialog; OK also closes the activity, since a rest day has nothing to show.
     */
    fun showDialogRestDay(activity: Activity, error: ErrorException) {
        show(activity, error, true)
    }

    private fun show(activity: Activity, error: ErrorException, finishActivity: Boolean) {
        // A window cannot be added for an activity that is going away.
        if (activity.isFinishing || activity.isDestroyed) return
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(!finishActivity)
        dialog.setContentView(R.layout.dialog_message)
        dialog.findViewById<TextView>(R.id.titleDialog).text = error.title
        dialog.findViewById<TextView>(R.id.messageError).text = error.description
        dialog.findViewById<Button>(R.id.ok).setOnClickListener {
            dialog.dismiss()
            if (finishActivity) activity.finish()
        }
        dialog.show()
    }
}
