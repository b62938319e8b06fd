/*
 * Fills the profile settings list by inflating a fresh row for each position, taking the label
 * from Constants.SESSIONS_PROFILE_SETTINGS and the value from the matching slot of the list built
 * by dataClient(). Values that are empty, zero or a zero height show an "ADD" prompt in another
 * font and color, and the two weight rows add a " lbs" suffix. Taps open the matching dialog on
 * one shared ProfileDialog, which holds the settings listener. The email row has no action.
 */
package com.t.android_smartfitness.Profile.presentation.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.Profile.presentation.PresentationProfileClient
import com.t.android_smartfitness.Profile.presentation.activities.ProfileSettingListener
import com.t.android_smartfitness.Profile.presentation.dialogs.ProfileDialog
import com.t.android_smartfitness.R

class AdapterProfileSettings(
    private val context: Context,
    private val dataClient: PresentationProfileClient,
    private val listener: ProfileSettingListener
) : BaseAdapter() {

    /**
     * Created once with the adapter and reused by every row's tap. It gets no ProfileListener,
     * only the settings listener.
     */
    val dialog = ProfileDialog(null, listener)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Position indexes three parallel sequences: SESSIONS_PROFILE_SETTINGS, ADD_DATA and the
        // six-item dataClient() list. None of them may be shorter than getCount(), or the lookup
        // fails.
        val item = Constants.SESSIONS_PROFILE_SETTINGS[position]
        val rowView =
            LayoutInflater.from(context).inflate(R.layout.adapter_profile_settings, parent, false)

        // Rebuilt on every getView call, so each drawn row reflects the current fields of
        // dataClient.
        val dataList = dataClient()

        val session = rowView.findViewById<TextView>(R.id.session)
        val changeData = rowView.findViewById<TextView>(R.id.changeData)
        val goToAction = rowView.findViewById<Button>(R.id.goToAction)
        val baseItem = rowView.findViewById<LinearLayout>(R.id.baseItem)

        // Missing values show an "ADD ..." prompt instead of the data
        if(dataList[position].toString() == "" || dataList[position].toString() == "0" || dataList[position].toString() == "0’ 0\" ") {
            // These style changes go on a row inflated just above, so they never carry over to
            // another row's view.
            changeData.typeface = ResourcesCompat.getFont(context, R.font.proximanova_regular)
            changeData.setTextColor(ContextCompat.getColor(context, R.color.colorChart))
            changeData.text = "ADD ${Constants.ADD_DATA[position]}"
        } else {
            changeData.text = dataList[position].toString()
        }
        session.text = item
        when (position) {
            0 -> {
                baseItem.setOnClickListener {
                    showDialogChangeName()
                }
                goToAction.setOnClickListener {
                    showDialogChangeName()
                }
            }
            1 -> {
                // The email row gets no click listener and its action button is hidden, so it
                // cannot be edited from this list.
                goToAction.visibility = View.INVISIBLE
            }
            2 -> {
                baseItem.setOnClickListener {
                    showDialogHeight()
                }
                goToAction.setOnClickListener {
                    showDialogHeight()
                }

            }
            3 -> {
                // Runs after the general text is set and replaces it. For example, a weight of 150
                // becomes "150 lbs", while 0 fails this check and leaves the "ADD" prompt in
                // place.
                if(dataList[position].toString() != "" && dataList[position].toString() != "0") {
                    changeData.text = "${dataList[position].toString()} lbs"
                }
                baseItem.setOnClickListener {
                    // The id 1 is paired with dataClient.weight here, and 2 with
                    // dataClient.goalWeight on the next row. Each is passed with its current
                    // value.
                    showDialogChangeProgressWeight(1, dataClient.weight)
                }
                goToAction.setOnClickListener {
                    showDialogChangeProgressWeight(1, dataClient.weight)
                }
            }
            4 -> {
                if(dataList[position].toString() != "" && dataList[position].toString() != "0") {
                    changeData.text = "${dataList[position].toString()} lbs"
                }
                baseItem.setOnClickListener {
                    showDialogChangeProgressWeight(2, dataClient.goalWeight)
                }
                goToAction.setOnClickListener {
                    showDialogChangeProgressWeight(2, dataClient.goalWeight)
                }
            }
            5 -> {
                baseItem.setOnClickListener {
                    showDialogDatePicker()
                }
                goToAction.setOnClickListener {
                    showDialogDatePicker()
                }
            }
        }

        return rowView
    }

    override fun getItem(position: Int): Any = Constants.SESSIONS_PROFILE_SETTINGS[position]

    override fun getItemId(position: Int): Long = 0

    override fun getCount(): Int = Constants.SESSIONS_PROFILE_SETTINGS.size

    /**
     * The order of this list must match the positions handled in getView: name, email, height
     * text, weight, goal weight, date of birth. The name is joined with a space, so it is never
     * the empty string. For example, empty first and last names give " ", which passes the empty
     * check and shows as a blank value rather than an "ADD" prompt.
     */
    fun dataClient() : ArrayList<Any> {
        val data = arrayListOf<Any>()
        data.add("${dataClient.firstName} ${dataClient.lastName}")
        data.add(dataClient.email)
        data.add(dataClient.feetInches)
        data.add(dataClient.weight)
        data.add(dataClient.goalWeight)
        data.add(dataClient.dob)
        return data
    }

    fun showDialogChangeName() {
        // Uses the same showDialogChangeDataClient call as the profile list's password row, but
        // with 1 and the current first and last names.
        dialog.showDialogChangeDataClient(context, 1, dataClient.firstName, dataClient.lastName)
    }

    fun showDialogChangeProgressWeight(id: Int, weight: Int) {
        dialog.showDialogChangeProgressWeight(context, id, weight)
    }

    fun showDialogHeight() {
        // The dialog receives the separate inches and feet fields rather than the feetInches text
        // shown in the row.
        dialog.showDialogChangeHeight(context, dataClient.inches, dataClient.feet)
    }

    fun showDialogDatePicker() {
        dialog.showDialogDatePicker(context, dataClient.dob)
    }
}
