/*
 * Passes the survey screens' save, read and send requests to one SurveyDataService, which each
 * presenter creates for itself. Writes go straight through. getDataClient builds a profile from
 * three stored fields, and hasData and isNotZero check values stored under a key.
 */
package com.t.android_smartfitness.Survey.presentation.presenter

import com.t.android_smartfitness.Common.businesslogic.BasePresenter
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Profile.presentation.PresentationProfileClient
import com.t.android_smartfitness.Survey.data.SurveyDataService

class SurveyPresenter : BasePresenter() {
    val dataService: SurveyDataService =
        SurveyDataService()

    fun saveDataProfile(
        firstName: String,
        lastName: String,
        date: String,
        gender: String,
        number: String
    ) {
        dataService.saveDataProfile(firstName, lastName, date, gender, number)
    }

    fun saveMotivation(motivation: String) {
        dataService.saveMotivation(motivation)
    }

    fun saveCurrentOrGoalWeight(key: String, weight: Int) {
        dataService.saveInt(key, weight)
    }

    fun saveTrainLocation(location: String) {
        dataService.saveTrainingLocation(location)
    }

    /**
     * This method returns nothing, so any result reaches the caller only through the callback
     * handed on to the data service.
     */
    fun sendDataSurvey(callback: CommonModule.SimpleCallback) {
        dataService.sendDataClient(callback)
    }

    fun saveData(key: String, value: String) {
        dataService.saveData(value, key)
    }

    /**
     * Only the first name, last name and date of birth come from storage, and a missing one
     * becomes an empty string. The other seven fields are fixed blanks or zero.
     */
    fun getDataClient(): PresentationProfileClient {
        val firstName: String = dataService.getData(ConstantsKey.FIRSTNAME_CLIENT) as String? ?: ""
        val lastName: String = dataService.getData(ConstantsKey.LASTNAME_CLIENT) as String? ?: ""
        val gender = ""
        val type = ""
        val weight = 0
        val height = ""
        val number = 0
        val dob: String = dataService.getData(ConstantsKey.DOB) as String? ?: ""
        val target = ""
        val location = ""
        return PresentationProfileClient(
            firstName, lastName, gender, type,
            weight, height, number, dob, target, location
        )
    }

    fun hasData(key: String): Boolean {
        // True when the key has a stored value, false when the lookup returns null.
        return (dataService.getData(key) as String?) != null
    }

    fun isNotZero(key: String): Boolean {
        // A missing value counts as not zero. For example, null gives true, 0 gives false and 70
        // gives true.
        val stored: Int? = dataService.getInt(key)
        return stored == null || stored != 0
    }

    fun remove(key: String) {
        dataService.removeData(key)
    }
}
