/*
 * Calls the cloud for home-screen data using the client's stored token, caches parts of each reply
 * locally, and passes results or errors to the caller. authToken stores the subscription flag, the
 * stream chat and menud tokens, the client id and names, and forwards progress to
 * ClientDataService. getDataHome stores trainer details, the pending check-in id and a two-way map
 * between day numbers and programDay_ids. startWorkout reads that map, so getDataHome must succeed
 * first for a day number to resolve. Starting a check-in and fetching client data are delegated to
 * ClientDataService.
 */
package com.t.android_smartfitness.Home.data

import com.t.android_smartfitness.Common.data.BaseDataService
import com.t.android_smartfitness.Common.data.local.BaseLocalStorage
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Home.data.cloud.CloudStorage
import com.t.android_smartfitness.Home.data.cloud.models.AuthTokenResponse
import com.t.android_smartfitness.Home.data.cloud.models.ClientResponse
import com.t.android_smartfitness.Home.data.cloud.models.HomeResponse
import com.t.android_smartfitness.Home.data.cloud.models.ProgressOverView
import com.t.android_smartfitness.Session.data.ClientDataService
import com.t.android_smartfitness.Session.data.cloud.models.Checkin
import java.text.SimpleDateFormat
import java.util.Date

class HomeDataService:BaseDataService() {

    val cloud=CloudStorage()
    val local=BaseLocalStorage()
    val clientDataService=ClientDataService()


    /**
     * The callback only ever receives the subscription flag, or the error.
     */
    fun authToken(callback:CommonModule.CompletionBlock<Boolean>){
        val token=clientDataService.token
        cloud.authToken(token, object :CommonModule.CompletionBlock<AuthTokenResponse>{
            override fun onSuccess(result: AuthTokenResponse) {
                val subscribed=result.user.profile.subscribed
                saveBoolean(ConstantsKey.SUBSCRIPTION,subscribed)
                // The caller is notified before the progress, stream chat and menud tokens, client
                // id and names below are handled, so code in its onSuccess runs ahead of those
                // saves.
                callback.onSuccess(result.user.profile.subscribed)
                if (result.user.progress!=null){
                clientDataService.progressClient(result.user.progress)
                }
                if (result.user.profile.stream_chat_token!=null){
                    saveData(result.user.profile.stream_chat_token,ConstantsKey.TOKEN_STREAM_CHAT)
                }
                if (result.user.profile.menud_auth_token!=null){
                    saveData(result.user.profile.menud_auth_token, ConstantsKey.MENUD_AUTH_TOKEN)
                }
                saveData(result.user._id,ConstantsKey.CLIENTID)
                saveData(result.user.profile.firstName,ConstantsKey.FIRSTNAME_CLIENT)
                saveData(result.user.profile.lastName,ConstantsKey.LASTNAME_CLIENT)
            }
            override fun onError(error: Exception) {
                callback.onError(error)
            }
        })
    }

    fun getDataHome(callback: CommonModule.CompletionBlock<HomeResponse>){
        val token=clientDataService.token
        // Today's date in the device's default time zone, formatted yyyy-MM-dd, is sent with the
        // request.
        val today=SimpleDateFormat("yyyy-MM-dd").format(Date())
        cloud.getDataHome(token,today,object :CommonModule.CompletionBlock<HomeResponse>{

            override fun onError(error: Exception) {
                // Only the message survives, so the original exception type and stack trace are
                // not passed on.
                callback.onError(Exception(error.message))
            }

            override fun onSuccess(result: HomeResponse) {
                val trainerData=result.trainerProfile
                saveData(trainerData.first,ConstantsKey.TRAINERNAME)
                saveData(trainerData.last,ConstantsKey.TRAINERLASTNAME)
                if (trainerData.mediaAssets?.avatarImage?.url != null){
                    saveData(trainerData.mediaAssets?.avatarImage?.url!!,ConstantsKey.TRAINERIMAGE)
                }
                if (result.checkInNeedingClientInput!= null){
                    // Without an id, the previously stored id and initialization flag are left
                    // unchanged; a null flag is saved as false.
                    if (result.checkInNeedingClientInput?.scheduledCheckIn_id!=null){
                      saveData(result.checkInNeedingClientInput?.scheduledCheckIn_id!!,ConstantsKey.scheduled_checkin_id)
                      saveBoolean(ConstantsKey.isInitializedCheckInUI,result.checkInNeedingClientInput?.isInitializedFromPreviousCheckIn ?: false)
                    }

                }
                // Store the day number <-> programDay_id mapping in both directions
                result.workoutOptions?.forEach {
                    if (it.programDay_id != null){
                    // For dayNumber 3 with programDay_id "p1", key "3" holds "p1" and key "p1"
                    // holds "3". A day with a null programDay_id is skipped.
                    saveData(it.programDay_id!!,it.dayNumber.toString())
                    saveData(it.dayNumber.toString(),it.programDay_id!!)
                    }

                }
                // The caller is notified only after all caching above, unlike in authToken.
                callback.onSuccess(result)
            }

        })

    }

    fun startWorkout(dayNumber:String,callback: CommonModule.CompletionBlock<String>){
        val token=clientDataService.token
        // Reads the id that getDataHome stored under this day number; an unknown day sends an
        // empty id to the cloud.
        val programDay_id=local.getData(dayNumber)?:""
        cloud.startWorkout(token,programDay_id,object :CommonModule.CompletionBlock<String>{
            override fun onError(error: Exception) {
                callback.onError(error)
            }

            override fun onSuccess(result: String) {
                callback.onSuccess(result)
            }

        })

    }

    fun startCheckin(scheduledCheckIn_id:String, callback: CommonModule.CompletionBlock<Checkin>){
        clientDataService.startCheckin(scheduledCheckIn_id,callback)
    }

    fun getProgress(callback: CommonModule.CompletionBlock<ProgressOverView>){
        val token=clientDataService.token
        val today=SimpleDateFormat("yyyy-MM-dd").format(Date())
        // Uses the same local-date string as getDataHome; the callback is passed straight through
        // and nothing is cached.
        cloud.getProgress(token,today,callback)
    }

    fun getDataClient(callback: CommonModule.CompletionBlock<ClientResponse>){
        clientDataService.getDataClientServer(callback)
    }

}
