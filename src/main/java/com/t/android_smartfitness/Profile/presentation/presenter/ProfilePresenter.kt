package com.t.android_smartfitness.Profile.presentation.presenter

import com.t.android_smartfitness.Common.businesslogic.BasePresenter
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Profile.presentation.PresentationProfileClient
import com.t.android_smartfitness.Session.data.ClientDataService
import java.io.File

/**
 * Profile data from local storage; every change is forwarded to ClientDataService.
 */
class ProfilePresenter : BasePresenter() {
    val dataService = ClientDataService()

    /**
     * "Member since <Month yyyy>" from the join date stored at login, or "" when unknown.
     */
    val dateMember: String
        get() {
            val joined = dataService.getData<String>(ConstantsKey.JOINED_ON)
            return if (joined.isNullOrEmpty()) "" else "Member since $joined"
        }

    /**
     * HEIGHT is stored in total inches. feet and inches are plain digits; feetInches reads like
     * 5’ 9" with a trailing space.
     */
    fun getDataClient(): PresentationProfileClient {
        val height = dataService.getInt(ConstantsKey.HEIGHT) ?: 0
        val feet = "${height / 12}"
        val inches = "${height % 12}"
        return PresentationProfileClient(
            firstName = dataService.getData<String>(ConstantsKey.FIRSTNAME_CLIENT) ?: "",
            lastName = dataService.getData<String>(ConstantsKey.LASTNAME_CLIENT) ?: "",
            image = dataService.getData<String>(ConstantsKey.IMAGECLIENT) ?: "",
            email = dataService.getData<String>(ConstantsKey.EMAIL_CLIENT) ?: "",
            weight = dataService.getInt(ConstantsKey.WEIGHT) ?: 0,
            feetInches = "$feet’ $inches\" ",
            goalWeight = dataService.getInt(ConstantsKey.GOAL_WEIGHT) ?: 0,
            dob = dataService.getData<String>(ConstantsKey.DOB) ?: "",
            inches = inches,
            feet = feet
        )
    }

    /**
     * First letters of the first and last name, or "" unless both are stored.
     */
    fun initialsClient(): String {
        val firstName = dataService.getData<String>(ConstantsKey.FIRSTNAME_CLIENT)
        val lastName = dataService.getData<String>(ConstantsKey.LASTNAME_CLIENT)
        if (firstName.isNullOrEmpty() || lastName.isNullOrEmpty()) return ""
        return "${firstName.first()}${lastName.first()}"
    }

    fun changePassword(newPassword: String, callback: CommonModule.SimpleCallback) {
        dataService.changePassword(newPassword, callback)
    }

    /**
     * Clears every stored preference; true when cleared.
     */
    fun logout(): Boolean {
        return dataService.removeAll()
    }

    fun changeProfilePhoto(photo: File, callback: CommonModule.CompletionBlock<String>) {
        dataService.changeProfilePhoto(photo, callback)
    }

    fun saveBoolean(key: String, value: Boolean) {
        dataService.saveBoolean(key, value)
    }

    fun saveData(key: String, value: String) {
        dataService.saveData(value, key)
    }

    fun saveInt(key: String, value: Int) {
        dataService.saveInt(key, value)
    }

    fun updateWeightOrGoal(weight: Int, id: Int) {
        dataService.updateWeightOrGoal(weight, id)
    }

    fun updateBirthday(date: String) {
        dataService.updateBirthday(date)
    }

    fun updateUsername(firstName: String, lastName: String) {
        dataService.updateUsername(firstName, lastName)
    }

    /**
     * Stores the height in total inches (5 feet 9 inches gives 69) and sends it to the server.
     */
    fun convertFeetToInches(feet: Int, inches: Int) {
        val height = feet * 12 + inches
        dataService.saveInt(ConstantsKey.HEIGHT, height)
        dataService.updateHeight(height)
    }
}
