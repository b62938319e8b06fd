/*
 * Shows profile settings in a list built from the presenter's client data, and acts as the
 * listener that the adapter calls when a setting is edited. Each callback stores the new value
 * through the presenter and rebuilds the adapter. Most callbacks also send an update call. The
 * back button and the nameSession text both close the screen.
 */
package com.t.android_smartfitness.Profile.presentation.activities

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView

import com.t.android_smartfitness.Common.presentation.activities.BaseActivity
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Profile.presentation.adapters.AdapterProfileSettings
import com.t.android_smartfitness.Profile.presentation.presenter.ProfilePresenter
import com.t.android_smartfitness.R

class ProfileSettingsActivity : BaseActivity(), ProfileSettingListener, View.OnClickListener {

    lateinit var listViewItems: ListView
    lateinit var adapter: AdapterProfileSettings
    lateinit var presenter: ProfilePresenter
    lateinit var back: ImageButton
    lateinit var session: TextView

    /**
     * presenter and listViewItems must be set before setDataProfileSetting runs, because it reads
     * both lateinit fields and would throw if either were still unset.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.profile_settings)
        presenter = ProfilePresenter()
        listViewItems = findViewById(R.id.listItems)
        back = findViewById(R.id.back)
        back.setOnClickListener(this)
        setDataProfileSetting()

        session = findViewById(R.id.nameSession)
        session.setOnClickListener(this)
    }

    /**
     * Builds a fresh adapter from presenter.getDataClient on each call, passing this activity as
     * the listener, so the list is read again after every save.
     */
    fun setDataProfileSetting(){
        adapter = AdapterProfileSettings(this, presenter.getDataClient(), this)
        listViewItems.adapter = adapter
    }

    override fun changeDate(date: String) {
        presenter.saveData(ConstantsKey.DOB, date)
        setDataProfileSetting()
        presenter.updateBirthday(date)
    }

    /**
     * An id of 1 stores and updates the current weight, and any other id targets the goal weight,
     * sent with code 2. weight.toInt() throws NumberFormatException on text that is not an
     * integer.
     */
    override fun changeWeight(weight: String, id: Int) {
        if(id == 1){
            presenter.saveInt(ConstantsKey.WEIGHT, weight.toInt())
            presenter.updateWeightOrGoal(weight.toInt(), 1)
        }else{
            presenter.saveInt(ConstantsKey.GOAL_WEIGHT, weight.toInt())
            presenter.updateWeightOrGoal(weight.toInt(), 2)
        }
        setDataProfileSetting()
    }

    override fun changeNameClient(firstName: String, lastName: String) {
        presenter.saveBoolean(ConstantsKey.RELOAD_CHAT,true)
        presenter.saveData(ConstantsKey.FIRSTNAME_CLIENT, firstName)
        presenter.saveData(ConstantsKey.LASTNAME_CLIENT, lastName)
        setDataProfileSetting()
        presenter.updateUsername(firstName, lastName)
    }

    override fun changeHeight(feet: Int, inches: Int, dialog: Dialog) {
        presenter.convertFeetToInches(feet, inches)
        setDataProfileSetting()
    }

    /**
     * Both the back button and the nameSession text finish the activity.
     */
    override fun onClick(v: View?) {
        if(v != null && v.id == R.id.back) finish()
        if(v != null && v.id == R.id.nameSession) finish()
    }
}
