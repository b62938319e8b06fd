/*
 * Shows a birthday date picker in a plain Dialog built on the given context, outside the
 * DialogFragment lifecycle. When Done is tapped, it passes the picked date to the SurveyListener
 * as text and closes the dialog.
 */
package com.t.android_smartfitness.Survey.presentation.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.DatePicker

import androidx.fragment.app.DialogFragment

import com.t.android_smartfitness.R
import com.t.android_smartfitness.Survey.presentation.activities.SurveyListener

class SurveyDialog(private val listener: SurveyListener):DialogFragment() {
    fun showDialogDatePicker(context: Context){
        val dialog = Dialog(context)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Android requires requestWindowFeature to be called before setContentView, so this order
        // must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_datepicker)
        val btnDone :Button = dialog.findViewById(R.id.done)
        btnDone.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The picker is read when Done is tapped, so the listener gets the user's final
                // choice.
                val datePicker: DatePicker = dialog.findViewById(R.id.datePicker1)
                listener.setDateBirthdayClient(setDatePicker(datePicker))
                dialog.dismiss()

            }
        })
        dialog.show()
    }

    fun setDatePicker(datePicker: DatePicker): String {
        val day: Int = datePicker.dayOfMonth
        val month: Int = datePicker.month + 1
        val year: Int = datePicker.year
        // The month is padded to two digits but the day is not, so 5 March 1990 gives 5/03/1990.
        // The +1 above is needed because DatePicker months start at 0.
        return "$day/${if (month < 10) "0$month" else month}/$year"
    }
}
