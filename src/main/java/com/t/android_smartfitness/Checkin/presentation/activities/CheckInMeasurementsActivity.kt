/*
 * Collects weight, chest, hip and waist on a check-in screen, prefilling each field from the
 * presenter and saving the values back through it. Chest, hip and waist get a text watcher that
 * keeps an inch mark after the typed number, while weight gets none. Next checks that all four
 * fields are filled, saves, and then routes to the progress photo step. Back closes the screen and
 * still saves. Saving strips the inch marks and parses whole numbers, with empty fields stored as
 * 0.
 */
package com.t.android_smartfitness.Checkin.presentation.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.t.android_smartfitness.Checkin.presentation.presenter.CheckinPresenter
import com.t.android_smartfitness.Checkin.router.CheckInRouter
import com.t.android_smartfitness.Common.modules.ErrorException
import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Common.presentation.view.BasePresentationView
import com.t.android_smartfitness.R

class CheckInMeasurementsActivity : BaseActivity(), View.OnClickListener {

    lateinit var barProgress: View
    lateinit var next: Button
    lateinit var back: Button

    lateinit var weight: EditText
    lateinit var chest: EditText
    lateinit var hip: EditText
    lateinit var waist: EditText
    /**
     * Set to true when a watcher appends an inch mark, and set back to false when a field becomes
     * empty; all three watchers share this one flag.
     */
    var addedSuffix = false
    lateinit var presenter: CheckinPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.checkin_measurements)
        setStatusBarDark()
        presenter = CheckinPresenter()

        barProgress = findViewById(R.id.gradentProgress)
        next = findViewById<Button>(R.id.next)
        back = findViewById<Button>(R.id.back)

        weight = findViewById<EditText>(R.id.weightInput)
        chest = findViewById<EditText>(R.id.chestInput)
        hip = findViewById<EditText>(R.id.hipInput)
        waist = findViewById<EditText>(R.id.waistInput)

        chest.addTextChangedListener(eventEditView(chest))
        hip.addTextChangedListener(eventEditView(hip))
        waist.addTextChangedListener(eventEditView(waist))
        next.setOnClickListener(this)
        back.setOnClickListener(this)

        // This runs after the watchers are attached, so prefilled chest, hip and waist values also
        // get the inch mark appended.
        setValues()

        BasePresentationView.gradientView(barProgress)
    }

    override fun onClick(v: View?) {
        if(v?.id == R.id.next) {
            sendDataServer()
        }else if(v?.id == R.id.back) {
            // Calling finish does not end this method, so the save below still runs; unlike Next,
            // Back saves without checking for empty fields.
            finish()
            saveMeasurements()
        }
    }

    /**
     * Any empty field shows an error and stops here, so nothing is saved or routed. Otherwise the
     * values are saved before moving to the photo step.
     */
    fun validationFields() {
        if( weight.text.toString().length == 0 || chest.text.toString().length == 0
            || hip.text.toString().length == 0 || waist.text.toString().length == 0) {
            showDialogError(ErrorException("Error", "Please fill all empty fields"))
            return
        }
        saveMeasurements()

        CheckInRouter.toGoCheckInProgressPhoto(this)

    }

    fun setValues() {
        // A stored 0 counts as no value, so the field stays empty; for example, a saved hip of 0
        // leaves the hip input blank.
        if(presenter.getInt(ConstantsKey.WEIGHT_CURRENT) != 0) {
            weight.setText(presenter.getInt(ConstantsKey.WEIGHT_CURRENT).toString())
        }
        if(presenter.getInt(ConstantsKey.CHEST_CURRENT) != 0) {
            chest.setText(presenter.getInt(ConstantsKey.CHEST_CURRENT).toString())
        }
        if(presenter.getInt(ConstantsKey.HIP_CURRENT) != 0) {
            hip.setText(presenter.getInt(ConstantsKey.HIP_CURRENT).toString())
        }
        if(presenter.getInt(ConstantsKey.WAIST_CURRENT) != 0) {
            waist.setText(presenter.getInt(ConstantsKey.WAIST_CURRENT).toString())
        }
    }


    fun sendDataServer() {
        validationFields()
    }

    fun saveMeasurements() {

        // Empty fields are saved as 0, which setValues then treats as unset on the next visit.
        val weight: Int = if(weight.text.toString().length != 0) weight.text.toString().toInt() else 0
        // Chest, hip and waist carry an inch mark from the watcher, which must be stripped before
        // parsing wherever the cursor left it; weight has no watcher, so it is parsed as is.
        val chest: Int = if(chest.text.toString().length != 0) chest.text.toString().replace("\"", "").toInt() else 0
        val hip: Int = if(hip.text.toString().length != 0) hip.text.toString().replace("\"", "").toInt() else 0
        val waist: Int = if(waist.text.toString().length != 0) waist.text.toString().replace("\"", "").toInt() else 0

        presenter.saveDataMeasurements(weight, chest, hip, waist)


    }

    // Appends an inch mark to the entered value and clears a lone inch mark
    fun eventEditView(textView: EditText) : TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A lone inch mark is left when the user deletes the last digit. Clearing it
                // empties the field, so afterTextChanged resets addedSuffix.
                if (s.toString() == "\"") {
                    textView.setText("")
                } else if (s.isNotEmpty() && !s.toString().contains("\"") && s.toString() != "\"") {
                    val input = s.toString()
                    textView.setText("$input\"")

                    textView.setSelection("$input\"".length - 1) // keep cursor before the inch mark
                        addedSuffix = true

                }

            }

            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) {
                    addedSuffix = false
                }
            }
        }
    }
}
