/*
 * Hands client session work (login, sign-up, password reset, onboarding checks and trainer data)
 * to a single ClientDataService, passing the caller's callbacks through unchanged. Results reach
 * the caller only through those callbacks. Client profile fields are stored as separate entries
 * under ConstantsKey names.
 */
package com.t.android_smartfitness.Session.presentation.presenters

import com.t.android_smartfitness.Common.businesslogic.BasePresenter
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.BaseApplication
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Session.data.ClientDataService
import com.t.android_smartfitness.Session.data.local.models.Trainer

class ClientPresenter: BasePresenter() {

    /**
     * Created once per presenter, and every method below goes through this same instance, so any
     * state it holds (such as sessionCurrent) belongs to this presenter.
     */
    val dataService = ClientDataService()
    val context = BaseApplication.instance

    fun login(email: String,password: String, callback: CommonModule.SimpleCallback)
    {
        dataService.login(email, password, callback)
    }

    /**
     * Reads the flag straight from the data service without checking it, so it reflects whatever
     * the service holds at the moment of the call.
     */
    fun getSessionCurrent(): Boolean {
        return dataService.sessionCurrent
    }

    fun saveDataTrainer(
        welcomeTitle: String,
        trainer_id: String,
        trainerImage: String,
        trainerName: String,
        trainerLastName: String,
        trainerMessage: String,
        isCertified: Boolean,
        callback: CommonModule.SimpleCallback
    ) {
        dataService.saveDataTrainer(welcomeTitle,trainer_id,trainerImage,trainerName,
        trainerLastName,trainerMessage,isCertified,callback)
    }

    fun getDataTrainer(callback: CommonModule.CompletionBlock<Trainer>){
        return dataService.getDataTrainer(callback)
    }

    fun signUp(email: String,password: String, callback: CommonModule.SimpleCallback) {
        return dataService.signUp(email,password,callback)
    }

    /**
     * Each field is written under its own ConstantsKey entry with a separate call, and
     * getClientEmail reads back the EMAIL_CLIENT one.
     */
    fun saveDataClient(
        email: String,
        firstName: String,
        lastName: String,
        trainer_id: String
    ) {
        dataService.saveData(email, ConstantsKey.EMAIL_CLIENT)
        dataService.saveData(firstName, ConstantsKey.FIRSTNAME_CLIENT)
        dataService.saveData(lastName, ConstantsKey.LASTNAME_CLIENT)
        dataService.saveData(trainer_id, ConstantsKey.TRAINERID_CLIENT)
    }

    fun getClientEmail(): String {
        // A missing entry gives an empty string rather than null, so before saveDataClient has
        // stored an email the result is "".
        return dataService.getData(ConstantsKey.EMAIL_CLIENT) as String? ?: ""
    }

    fun forgotPassword(email: String, callback: CommonModule.CompletionBlock<String>) {
        dataService.forgotPassword(email, callback)
    }

    fun validateOnboarding(callback: CommonModule.CompletionBlock<Boolean>) {
        dataService.validateOnboarding(callback)
    }



}
