/*
 * Collects a survey user's personal details: first and last name, birth date, phone number and
 * gender. onCreate binds the views, adds a phone-number formatter, creates the presenter,
 * pre-fills the two name fields from its client data and fills the gender spinner from a
 * string-array resource. Tapping next runs saveDataProfile, and only a successful save moves on to
 * the multi-select screen. Tapping back finishes the activity. Tapping the date opens a date
 * picker dialog, and setDateBirthdayClient shows a chosen date string and stores it through the
 * presenter.
 */
package com.t.android_smartfitness.Survey.presentation.activities

import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberFormattingTextWatcher
import android.telephony.PhoneNumberUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Common.presentation.view.BasePresentationView
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Survey.presentation.dialogs.SurveyDialog
import com.t.android_smartfitness.Survey.presentation.presenter.SurveyPresenter
import com.t.android_smartfitness.Survey.router.SurveyRouter

class SurveyPersonalDetailActivity : BaseActivity(), View.OnClickListener, SurveyListener {
    lateinit var next: Button
    lateinit var back: Button
    lateinit var barProgress: View
    lateinit var presenter: SurveyPresenter

    lateinit var firstName: EditText
    lateinit var lastName: EditText
    lateinit var date: TextView
    lateinit var number: EditText
    lateinit var gender: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.survey_personal_details)
        next = findViewById(R.id.next)
        back = findViewById(R.id.back)
        barProgress = findViewById(R.id.gradentProgress)
        firstName = findViewById(R.id.first_name)
        lastName = findViewById(R.id.last_name)
        date = findViewById(R.id.datebirth)
        gender = findViewById(R.id.spinnerGender)
        number = findViewById(R.id.number)
        // On API 21 and above the formatter is built for the "US" country code; older versions use
        // the no-argument formatter.
        number.addTextChangedListener(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            PhoneNumberFormattingTextWatcher("US") else
            PhoneNumberFormattingTextWatcher())
        PhoneNumberUtils.formatNumber(number.text.toString())

        next.setOnClickListener(this)
        back.setOnClickListener(this)
        date.setOnClickListener(this)

        // The presenter must be assigned before setDataClient runs, because reading an unassigned
        // lateinit property throws.
        presenter = SurveyPresenter()

        setDataClient()

        BasePresentationView.gradientView(barProgress)
        val adapter = ArrayAdapter.createFromResource(this,
                R.array.options_gender, R.layout.spinner_item)
        gender.setAdapter(adapter)
    }


    /**
     * A null view, or a view with any other id, falls through all three branches and does nothing.
     */
    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.next) {
            if (saveDataProfile())
                SurveyRouter.toGoMultiSelect(this)
        } else if (v != null && v.id == R.id.back) {
            finish()
        } else if (v != null && v.id == R.id.datebirth) {
            SurveyDialog(this).showDialogDatePicker(this)
        }
    }

    // Returns true (and shows an error) when the phone number is invalid
    fun isPhoneNumberInvalid(): Boolean {
        val phoneNumber = number.text.toString()
        // Only an exact length of 14 passes, such as a US-formatted "(555) 123-4567".
        if (phoneNumber.isEmpty() || phoneNumber.length < 14 || phoneNumber.length > 14) {
            showDialogError(ErrorException("Error", "Phone number incorrect"))
            return true
        }
        return false
    }

    fun saveDataProfile(): Boolean {
        val firstNameString = firstName.text.toString()
        val lastNameString = lastName.text.toString()
        val dateString = date.text.toString()
        // The spinner's "Select Gender" placeholder is turned into an empty string, so leaving it
        // selected fails the check below.
        val genderString = if (gender.getSelectedItem().toString() == "Select Gender") "" else gender.getSelectedItem().toString()
        val numberString = number.text.toString()
        // All five values must be non-empty. The check does not trim, so a field holding only
        // spaces still passes.
        if (firstNameString.isNotEmpty() && lastNameString.isNotEmpty() &&
                dateString.isNotEmpty() && genderString.isNotEmpty() && numberString.isNotEmpty()) {
            // The profile is saved only when every field is filled. Returning true then lets
            // onClick route to the next screen.
            presenter.saveDataProfile(firstNameString, lastNameString, dateString, genderString, numberString)
            return true
        } else {
            showDialogError(ErrorException("Error", "Please fill all empty fields"))
            return false
        }
    }

    /**
     * Only the two name fields are pre-filled. The date, phone number and gender keep their layout
     * defaults.
     */
    fun setDataClient() {
        val dataClient = presenter.getDataClient()
        firstName.setText(dataClient.firstName)
        lastName.setText(dataClient.lastName)
    }

    override fun setDateBirthdayClient(dateClient: String) {
        date.setText(dateClient)
        // The date is stored under the DOB key as soon as it is picked, separately from the full
        // profile save.
        presenter.saveData(ConstantsKey.DOB, dateClient)
    }


}
