/*
 * Reads the client's and the trainer's stored values from one ChatDataService and turns them into
 * what the chat screen uses: plain strings, a Client, or an image paired with initials. Lookups
 * use ConstantsKey keys and cast each result to String?. Missing values become empty strings, or
 * null for the whole Client. No method depends on another, so they can be called in any order.
 */
package com.t.android_smartfitness.Chat.presentation.presenter

import com.t.android_smartfitness.Chat.data.ChatDataService
import com.t.android_smartfitness.Chat.presentation.models.ProfileImgOrInitials
import com.t.android_smartfitness.Common.businesslogic.BasePresenter
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Home.presentation.Client

class ChatPresenter : BasePresenter() {
    /**
     * Created with the presenter, and every method below reads and writes through this one
     * instance.
     */
    val dataService = ChatDataService()

    fun getSubscriptionUser() : Boolean{
        return dataService.getBoolean(ConstantsKey.SUBSCRIPTION)
    }

    fun getImageTrainer() : String{
        // A missing stored image gives "", so callers never receive null.
        val imageTrainer = dataService.getData(ConstantsKey.TRAINERIMAGE) as String?
        if(imageTrainer != null){
           return imageTrainer
        }
        return ""
    }

    fun getTrainerId() : String{
        val trainerId = dataService.getData(ConstantsKey.TRAINERID) as String?
        if(trainerId != null){
            return trainerId
        }
        return ""
    }

    fun getClientId(): String{
        // Uses the USER_ID key, which is not the CLIENTID key that getDataClient reads.
        val clientId = dataService.getData(ConstantsKey.USER_ID) as String?
        if(clientId != null){
            return clientId
        }
        return ""
    }

    // Builds the client only when every stored value, including the chat token, is present
    fun getDataClient() : Client?{
        val trainerIdSaved = dataService.getData(ConstantsKey.TRAINERID) as String?
        if(trainerIdSaved != null){
            val clientId = dataService.getData(ConstantsKey.CLIENTID) as String?
            if (clientId != null) {
                val firstNameClient = dataService.getData(ConstantsKey.FIRSTNAME_CLIENT) as String?
                if(firstNameClient != null){
                    val lastNameClient = dataService.getData(ConstantsKey.LASTNAME_CLIENT) as String?
                    if(lastNameClient != null){
                        val tokenStreamChat = dataService.getData(ConstantsKey.TOKEN_STREAM_CHAT) as String?
                        if(tokenStreamChat != null){
                            // imageProfile is the fixed text "image", not a stored value.
                            return Client(
                                id = clientId,
                                trainer_id = trainerIdSaved,
                                firstName = firstNameClient,
                                lastName = lastNameClient,
                                imageProfile = "image",
                                token_stream_chat =  tokenStreamChat
                            )
                        }
                    }
                }
            }
        }
        return null
    }

    fun getTokenChat(callback :CommonModule.CompletionBlock<Client>){
        // Passes the callback on unchanged, so the Client arrives through it and not as a return
        // value.
        dataService.getDataClient(callback)
    }

    fun profileClient() : ProfileImgOrInitials{
        var firstName = dataService.getData(ConstantsKey.FIRSTNAME_CLIENT) as String?
        firstName = firstName ?: ""
        var lastName = dataService.getData(ConstantsKey.LASTNAME_CLIENT) as String?
        lastName = lastName ?: ""
        var img = dataService.getData(ConstantsKey.IMAGECLIENT) as String?
        img = img ?: ""
        // Initials come from the first letter of each non-empty name, for example "Ana" with an
        // empty last name gives "A".
        val firstInitial = if(firstName.isEmpty()) "" else firstName.first().toString()
        val secondInitial = if(lastName.isNotEmpty()) lastName.first().toString() else ""
        return ProfileImgOrInitials(img, firstInitial + secondInitial)
    }

    fun profileTrainer() : ProfileImgOrInitials{
        var firstName = dataService.getData(ConstantsKey.TRAINERNAME) as String?
        firstName = firstName ?: ""
        var lastName  = dataService.getData(ConstantsKey.TRAINERLASTNAME) as String?
        lastName = lastName ?: ""
        var img = dataService.getData(ConstantsKey.TRAINERIMAGE) as String?
        img = img ?: ""
        // Unlike profileClient, both names are required here, so "Ana" with an empty last name
        // gives "" and the image is still returned.
        if(firstName.isNotEmpty() && lastName.isNotEmpty()){
            return ProfileImgOrInitials(img, firstName.first().toString() + lastName.first().toString())
        }else{
            return ProfileImgOrInitials(img, "")
        }
    }

    fun removeData(key : String){
        // Passes the key straight to the data service, with no check that it exists.
        dataService.removeData(key)
    }

    /**
     * Thin pass-through, so any ConstantsKey key can be written, SUBSCRIPTION included.
     */
    fun saveBoolean(key : String, value : Boolean){
        dataService.saveBoolean(key, value)
    }
    /**
     * Reads the same store that getSubscriptionUser reads with a fixed key.
     */
    fun getBoolean(key : String) : Boolean{
        return dataService.getBoolean(key)
    }
}
