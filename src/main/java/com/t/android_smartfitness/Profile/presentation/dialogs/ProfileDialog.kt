/*
 * Builds and shows plain Dialog windows for editing a profile: name or password, current or goal
 * weight, height, a date, the profile image source, and a password-reset success message. Each
 * show method inflates a layout and fills in its labels or hints. It then wires the button click
 * listeners and calls show. The listeners read the inputs and pass them to one of two optional
 * callbacks: listenerProfile handles password, error and image actions, and listener handles name,
 * weight, height and date changes. The class extends DialogFragment, but every method here builds
 * its own Dialog from the context or activity it is given.
 */
package com.t.android_smartfitness.Profile.presentation.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Profile.presentation.activities.ProfileSettingListener
import com.t.android_smartfitness.Profile.presentation.fragments.ProfileListener
import com.t.android_smartfitness.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Both callbacks are nullable and are only invoked with ?., so if one is null, the buttons that
 * depend on it skip the call and only do their dismiss, if they have one.
 */
class ProfileDialog(
        private val listenerProfile: ProfileListener?,
        private val listener: ProfileSettingListener?
) : DialogFragment(){



    /**
     * One layout serves two modes. An id of 1 edits the first and last name, and any other id
     * edits the password. Cancel always just dismisses.
     */
    fun showDialogChangeDataClient(context: Context, id:Int, firstName: String, lastName:String) {
        val dialog = Dialog(context)
        dialog.window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_change_data_client)
        val changePassword = dialog.findViewById<Button>(R.id.changePassword)
        val cancel = dialog.findViewById<Button>(R.id.cancel)

        val title = dialog.findViewById<TextView>(R.id.titleDialog)
        val labelInputOne = dialog.findViewById<TextView>(R.id.labelInputOne)
        val labelInputTwo = dialog.findViewById<TextView>(R.id.labelInputTwo)
        val inputOne = dialog.findViewById<EditText>(R.id.inputOne)
        val inputTwo = dialog.findViewById<EditText>(R.id.inputTwo)



        if(id == 1){
            title.text = "Change Name"
            labelInputOne.text = "First Name"
            labelInputTwo.text = "Last Name"
            inputOne.hint = "First Name"
            inputTwo.hint = "Last Name"
            inputOne.setText(firstName)
            inputTwo.setText(lastName)
            if(lastName.isEmpty())inputTwo.hint = "Last Name"
            if(firstName.isEmpty())inputOne.hint = "First Name"
            inputTwo.inputType = InputType.TYPE_CLASS_TEXT
            cancel.text = "Close & Cancel"
            changePassword.setOnClickListener {
                val inputClientOne = dialog.findViewById<EditText>(R.id.inputOne)
                val inputClientTwo = dialog.findViewById<EditText>(R.id.inputTwo)
                var nameClient = inputClientOne.text.toString()
                var lastNameClient =  inputClientTwo.text.toString()
                // A cleared field falls back to the value passed in. For example, emptying the
                // first field sends the original firstName unchanged with whatever was typed in
                // the second.
                if (nameClient.isEmpty()) nameClient = firstName
                if (lastNameClient.isEmpty()) lastNameClient = lastName
                // The dialog closes right after the callback, whatever the callback does with the
                // new name.
                this.listener?.changeNameClient(nameClient, lastNameClient)
                dialog.dismiss()
            }
        }else{
            // Only the first field gets masked in code. How the second field is shown depends on
            // the layout.
            inputOne.transformationMethod = PasswordTransformationMethod.getInstance()
            changePassword.setOnClickListener {
                val inputPasswordOne = dialog.findViewById<EditText>(R.id.inputOne)
                val inputPasswordTwo = dialog.findViewById<EditText>(R.id.inputTwo)
                val progress = dialog.findViewById<ProgressBar>(R.id.progress)
                val passwordOne = inputPasswordOne.text.toString()
                val passwordTwo = inputPasswordTwo.text.toString()
                // There are three outcomes. If both fields are filled and differ, the mismatch
                // error is raised. If both are filled and equal, the change request goes out. If
                // either is empty, the fill-all error is raised. For example, "abc" and "" fall
                // through to the last branch.
                if (passwordOne != passwordTwo && passwordOne.isNotEmpty() && passwordTwo.isNotEmpty()) {
                    this.listenerProfile?.errorPassword("Password and confirmation should be same.")
                } else if(passwordOne.isNotEmpty() && passwordTwo.isNotEmpty()){
                    // The dialog is not dismissed here. Instead the progress bar and the dialog go
                    // to listenerProfile, which can hide or close them once the change finishes.
                    // The fields are cleared straight after the hand-off.
                    progress.visibility = View.VISIBLE
                    this.listenerProfile?.changePassword(passwordOne, progress, dialog)
                    inputPasswordOne.setText("")
                    inputPasswordTwo.setText("")
                }else{
                    this.listenerProfile?.errorPassword("Please fill all empty fields")
                }
            }
        }
        cancel.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
    /**
     * An id of 1 edits the current weight, and any other id edits the goal weight. The callback
     * receives the matching code 1 or 2. The existing weight appears only as a hint, and the typed
     * text is passed on as a raw string.
     */
    fun showDialogChangeProgressWeight(context: Context, id:Int, weight:Int) {
        val dialog = Dialog(context)
        dialog.window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_change_weight)
        val changeWeight = dialog.findViewById<Button>(R.id.changeWeight)
        val cancel = dialog.findViewById<Button>(R.id.cancel)
        val titleWeight = dialog.findViewById<TextView>(R.id.titleWeight)
        val weightEdit = dialog.findViewById<EditText>(R.id.weight)
        weightEdit.hint = weight.toString()
        if(id == 1){
            titleWeight.text = "Change Current Weight"
            changeWeight.setOnClickListener {
                val weightClient = dialog.findViewById<EditText>(R.id.weight)
                // Empty input returns early, so the dialog stays open until something is typed or
                // Cancel is pressed.
                if (weightClient.text.toString().isEmpty())return@setOnClickListener
                this.listener?.changeWeight(weightClient.text.toString(), 1)
                dialog.dismiss()
            }
        }else{
            titleWeight.text = "Change Goal Weight"
            changeWeight.setOnClickListener {
                val weightClient = dialog.findViewById<EditText>(R.id.weight)
                // This is the same as the current-weight branch except for the code 2 sent to the
                // callback.
                if (weightClient.text.toString().isEmpty())return@setOnClickListener
                this.listener?.changeWeight(weightClient.text.toString(), 2)
                dialog.dismiss()
            }
        }
        cancel.setOnClickListener {

            dialog.dismiss()
        }
        dialog.show()
    }
    /**
     * The current feet and inches arrive as strings and are shown only as hints, with prime and
     * double-prime marks appended.
     */
    fun showDialogChangeHeight(context: Context, inches:String, feet:String) {
        val dialog = Dialog(context)
        dialog.window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_change_height)
        val changeHeight = dialog.findViewById<Button>(R.id.changeHeight)
        val cancel = dialog.findViewById<Button>(R.id.cancel)
        val inputFeet = dialog.findViewById<EditText>(R.id.feet)
        val inputInches = dialog.findViewById<EditText>(R.id.inches)
        inputFeet.hint = "$feet’"
        inputInches.hint = "$inches”"


        changeHeight.setOnClickListener {
            val inputClientFeet = dialog.findViewById<EditText>(R.id.feet)
            val inputClientInches = dialog.findViewById<EditText>(R.id.inches)
            var feetClient = inputClientFeet.text.toString()
            var inchesClient =  inputClientInches.text.toString()
            // Empty fields fall back to the passed-in strings before toInt. Both resulting strings
            // must hold integers, or toInt throws. For example, leaving feet empty with feet = "5"
            // and typing 11 sends 5 and 11.
            if (feetClient.isEmpty()) feetClient = feet
            if (inchesClient.isEmpty()) inchesClient = inches
            // The dialog is handed to the listener and then dismissed here as well.
            this.listener?.changeHeight(feetClient.toInt(), inchesClient.toInt(), dialog)
            dialog.dismiss()
        }
        cancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }
    /**
     * The date string is expected as day/month/year separated by slashes. If parsing fails, the
     * error is logged and the picker keeps its own default date.
     */
    fun showDialogDatePicker(context: Context, date:String) {
        var parsedDate:Date? = null
        val dialog = Dialog(context)
        dialog.window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_datepicker)
        val done = dialog.findViewById<Button>(R.id.done)
        val datePicker = dialog.findViewById<DatePicker>(R.id.datePicker1)
        try {
            // With SimpleDateFormat, a year field that is not exactly two letters parses the year
            // digits literally, so a four-digit year is read as written.
            parsedDate = SimpleDateFormat("dd/MM/yyy").parse(date)
        }catch (e:Exception){
            Log.e(ConstantsKey.APP_TAG, "Date Invalid")
        }
        if (parsedDate != null) {
            val mCalendar = Calendar.getInstance()
            mCalendar.time = parsedDate
            val day = mCalendar[Calendar.DAY_OF_MONTH]
            val month = mCalendar[Calendar.MONTH]
            val year = mCalendar[Calendar.YEAR]
            // The change listener is empty. init is used only to seed the picker's starting date,
            // and the chosen value is read when Done is pressed.
            datePicker.init(year, month, day) { view,
                                                year,
                                                monthOfYear,
                                                dayOfMonth -> }
        }
        done.setOnClickListener {
            // The picked date is formatted back into a string and sent through listener, then the
            // dialog closes. The dialog has no cancel button.
            this.listener?.changeDate(setDatePicker(datePicker))
            dialog.dismiss()
        }
        dialog.show()
    }
    /**
     * DatePicker months are zero-based, so one is added. Only the month is padded to two digits.
     * For example, day 5 with month index 2 gives "5/03/" followed by the year.
     */
    fun setDatePicker(datePicker: DatePicker):String{
        val day = datePicker.dayOfMonth
        val month = datePicker.month + 1
        val year = datePicker.year
        val stringMonth = if(month < 10) "0$month" else "$month"
        return "$day/$stringMonth/$year"
    }
    /**
     * This lets the user pick the image source. Camera and gallery each notify listenerProfile and
     * then close the dialog.
     */
    fun changeImageProfile(context: Context) {
        val dialog = Dialog(context)
        dialog.window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_change_image)
        val cancel = dialog.findViewById<Button>(R.id.cancel)
        val camera = dialog.findViewById<ImageButton>(R.id.camera)
        val gallery = dialog.findViewById<ImageButton>(R.id.gallery)
        camera.setOnClickListener {
            this.listenerProfile?.camera()
            dialog.dismiss()
        }
        gallery.setOnClickListener {
            this.listenerProfile?.gallery()
            dialog.dismiss()
        }
        cancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * This dialog is not cancelable, so back or an outside touch won't close it and only OK
     * dismisses it. It reuses the generic message layout, whose text view id is messageError, to
     * show a success message.
     */
    fun dialogSuccessResetPassword(activity: Activity) {
        val dialog = Dialog(activity)
        dialog.window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_message)
        val message = dialog.findViewById<TextView>(R.id.messageError)
        val title = dialog.findViewById<TextView>(R.id.titleDialog)
        val ok = dialog.findViewById<Button>(R.id.ok)
        title.text = "Success!"
        message.text = "Password Succesfully Reset for Client"
        ok.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

}
