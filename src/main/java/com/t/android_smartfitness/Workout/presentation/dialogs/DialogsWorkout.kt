/*
 * Builds three dialogs (tips, reps or weight entry, stop confirmation) from one shared helper that
 * gives each a transparent, title-less, non-cancelable window. Each button first dismisses its
 * dialog and then calls one DataDialogo method: changeOfDialog with the parsed number,
 * stopWorkout, or dismissDialog for every other close.
 */
package com.t.android_smartfitness.Workout.presentation.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.t.android_smartfitness.R

/**
 * The dialogs are not cancelable, so every close goes through a button and reports to listener.
 */
class DialogsWorkout(private val listener: DataDialogo) {

    private fun createDialog(context: Context, layout: Int): Dialog {
        val dialog = Dialog(context)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // requestWindowFeature has to come before setContentView, which adds the content; in the
        // other order Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(layout)
        return dialog
    }

    fun showDialogsWithTips(context: Context, tips: ArrayList<String>) {
        val dialog = createDialog(context, R.layout.dialog_tips)
        // Each tip becomes a bullet line, with a blank line between tips; tips A and B give "• A",
        // an empty line, then "• B".
        dialog.findViewById<TextView>(R.id.tipsText).text = tips.joinToString("\n\n") { "\u2022 $it" }
        dialog.findViewById<Button>(R.id.close).setOnClickListener {
            dialog.dismiss()
            listener.dismissDialog()
        }
        dialog.show()
    }

    /**
     * id 1 edits the reps and id 2 the weight. An empty or non-numeric entry is treated as cancel.
     */
    fun showDialogChangeRepsWeight(context: Context, id: Int) {
        val dialog = createDialog(context, R.layout.dialog_record_set)
        val reps: EditText = dialog.findViewById(R.id.repsTextView)
        val weight: EditText = dialog.findViewById(R.id.weightTextView)
        // Any id other than 2 edits the reps and hides the weight field; id 2 shows only the
        // weight field.
        val input = if (id == 2) weight else reps
        (if (id == 2) reps else weight).visibility = View.GONE
        dialog.findViewById<TextView>(R.id.title).text = if (id == 2) "Change Weight" else "Change Reps"
        dialog.findViewById<Button>(R.id.recordSet).setOnClickListener {
            dialog.dismiss()
            // toIntOrNull gives null for "", "12.5" or a number beyond Int range, and those end in
            // dismissDialog; "12" gives changeOfDialog(12, id).
            val number = input.text.toString().toIntOrNull()
            if (number != null) listener.changeOfDialog(number, id) else listener.dismissDialog()
        }
        dialog.findViewById<Button>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
            listener.dismissDialog()
        }
        dialog.show()
    }

    fun showDialogStopWorkout(context: Context) {
        val dialog = createDialog(context, R.layout.dialog_stopworkout)
        dialog.findViewById<Button>(R.id.stopWorkout).setOnClickListener {
            dialog.dismiss()
            listener.stopWorkout()
        }
        dialog.findViewById<Button>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
            listener.dismissDialog()
        }
        dialog.show()
    }
}
