/*
 * Turns the account and check-in server calls into locally stored session state, and reads that
 * state back for later requests. login and signUp save the token and user id (login also the
 * trainer id), and later calls read these to build their requests. Profile updates, photo uploads
 * and check-in images go through dataServiceSurvey instead of cloud. A check-in runs in order:
 * startCheckin stores the scheduled id, saveImagesCheckin uploads the images, and
 * updateAndCompleteCheckin reads that id back and then clears the check-in keys. Results come back
 * through callbacks, except for the trainer methods, which answer at once from local data.
 */
package com.t.android_smartfitness.Session.data

import android.util.Log

import com.google.gson.JsonObject
import com.t.android_smartfitness.Common.data.BaseDataService
import com.t.android_smartfitness.Common.modules.CommonModule.CompletionBlock
import com.t.android_smartfitness.Common.modules.CommonModule.SimpleCallback
import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Home.data.cloud.models.ClientResponse
import com.t.android_smartfitness.Session.data.cloud.CloudStorage
import com.t.android_smartfitness.Session.data.cloud.models.Checkin
import com.t.android_smartfitness.Session.data.cloud.models.LoginResponse
import com.t.android_smartfitness.Session.data.cloud.models.SignUpResponse
import com.t.android_smartfitness.Session.data.local.LocalStorage
import com.t.android_smartfitness.Session.data.local.models.CheckInObject
import com.t.android_smartfitness.Session.data.local.models.Trainer
import com.t.android_smartfitness.Survey.data.SurveyDataService

import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.Locale

class ClientDataService(private val cloud: CloudStorage = CloudStorage()): BaseDataService() {

    var local = LocalStorage()
    var dataServiceSurvey = SurveyDataService()

    /**
     * True whenever a token is stored, even one saved from a response whose user was null.
     */
    val sessionCurrent: Boolean
        get() = local.getData(ConstantsKey.TOKEN) != null

    /**
     * Falls back to a fixed text rather than null, so callers such as getDataClientServer still
     * send a request when no token is stored.
     */
    val token: String
        get() {
            return local.getData(ConstantsKey.TOKEN) ?: "Invalid token"
        }

    fun login(email: String, password: String, callback: SimpleCallback) {
        cloud.login(email, password, object: CompletionBlock<LoginResponse> {
            override fun onError(error: Exception) {
                callback.onError(Exception(error.message))
            }

            override fun onSuccess(result: LoginResponse) {
                // An empty userToken counts as a failed login and nothing is stored. A non-empty
                // token is saved below even when user is null; in that case only the token is
                // written.
                if (result.userToken != "") {
                    result.user?.let { user ->
                        local.saveObject(user, ConstantsKey.USER)
                        local.save(user._id, ConstantsKey.USER_ID)
                        local.save(user.trainer_id, ConstantsKey.TRAINERID)
                        local.save("true", ConstantsKey.CHECK)

                        user.joined_on?.let { joinedOn ->
                        dateJoinedClient(joinedOn)
                         }

                        // Runs on every login, so any stored weight, height or goal weight is
                        // overwritten by the values the server sent.
                        progressClient(user.progress)

                        saveData(user.profile.firstName, ConstantsKey.FIRSTNAME_CLIENT)
                        saveData(user.profile.lastName, ConstantsKey.LASTNAME_CLIENT)
                        saveData(user.email, ConstantsKey.EMAIL_CLIENT)

                        user.profile.stream_chat_token?.let { chatToken ->
                            saveData(chatToken, ConstantsKey.TOKEN_STREAM_CHAT)
                        }

                        user.profile.menud_auth_token?.let { menuToken ->
                            saveData(menuToken, ConstantsKey.MENUD_AUTH_TOKEN)
                        }

                        user.profile.dob?.let { dob ->
                            val birthday = setDateBirthday(dob)
                            saveData(birthday, ConstantsKey.DOB)
                        }

                        user.profile.mediaAssets?.avatarImage?.url?.let { avatarUrl ->
                            saveData(avatarUrl, ConstantsKey.IMAGECLIENT)
                        }

                        local.saveBoolean(ConstantsKey.SUBSCRIPTION, user.profile.subscribed)
                    }
                    // The token is written after the profile data.
                    local.save(result.userToken, ConstantsKey.TOKEN)
                    callback.onSuccess()
                } else {
                    callback.onError(Exception("Error in the data."))
                }
            }
        })
    }

    fun saveDataTrainer(
        welcomeTitle: String,
        trainer_id: String,
        trainerImage: String,
        trainerName: String,
        trainerLastName: String,
        trainerMessage: String,
        isCertified: Boolean,
        callback: SimpleCallback
    ) {

        // Every value is stored as a string, so isCertified is kept as "true" or "false" and
        // getDataTrainer returns it in that form. TRAINERID is the same key login writes, so the
        // last caller wins.
        val dataMap = HashMap<String, String>()

        dataMap[ConstantsKey.WELCOMETITLE] = welcomeTitle
        dataMap[ConstantsKey.TRAINERID] = trainer_id
        dataMap[ConstantsKey.TRAINERIMAGE] = trainerImage
        dataMap[ConstantsKey.TRAINERMESSAGE] = trainerMessage
        dataMap[ConstantsKey.TRAINERNAME] = trainerName
        dataMap[ConstantsKey.TRAINERLASTNAME] = trainerLastName
        dataMap[ConstantsKey.ISCERTIFIED] = isCertified.toString()
        dataMap.forEach { (key, value) -> local.save(value, key) }
        // Runs at once, right after the writes; nothing here can fail.
        callback.onSuccess()

    }

    fun getDataTrainer(callback: CompletionBlock<Trainer>) {

        // Each missing key becomes an empty string, so a trainer is always returned, even when
        // nothing was ever saved.
        val welcomeTitle = local.getData(ConstantsKey.WELCOMETITLE) ?: ""
        val trainer_id = local.getData(ConstantsKey.TRAINERID) ?: ""
        val trainerImage = local.getData(ConstantsKey.TRAINERIMAGE) ?: ""
        val trainerMessage = local.getData(ConstantsKey.TRAINERMESSAGE) ?: ""
        val trainerName = local.getData(ConstantsKey.TRAINERNAME) ?: ""
        val trainerLastName = local.getData(ConstantsKey.TRAINERLASTNAME) ?: ""
        val isCertified = local.getData(ConstantsKey.ISCERTIFIED) ?: ""

        val trainer = Trainer(welcomeTitle, trainer_id, trainerImage, trainerName,
            trainerLastName, trainerMessage, isCertified)


        callback.onSuccess(trainer)
    }

    fun signUp(
        email: String,
        password: String,
        callback: SimpleCallback
    ) {
        // Reads TRAINERID_CLIENT, a different key from the TRAINERID that login and
        // saveDataTrainer write.
        val trainerId = local.getData(ConstantsKey.TRAINERID_CLIENT)

        // If no trainer id is stored, the error is reported without any network call.
        if (trainerId != null){
            cloud.signUp(email, password, trainerId, object: CompletionBlock<SignUpResponse> {
                override fun onError(error: Exception) {
                    callback.onError(error)
                }

                override fun onSuccess(result: SignUpResponse) {
                    // Unlike login, sign-up stores only the token, user id, subscription flag and
                    // chat token. No TRAINERID or profile fields are saved here.
                    local.save(result.token, ConstantsKey.TOKEN)
                    local.save(result.user._id, ConstantsKey.USER_ID)

                    val subscription = result.user.profile.subscribed
                    saveBoolean(ConstantsKey.SUBSCRIPTION, subscription)

                    result.user.profile.stream_chat_token?.let { chatToken ->
                        saveData(chatToken, ConstantsKey.TOKEN_STREAM_CHAT)
                    }


                    callback.onSuccess()
                }
            })

        }else {
            callback.onError(Exception("Trainer invalid"))
        }


    }

    fun dateJoinedClient(date: Date) {
        val cal = Calendar.getInstance()
        cal.time = date

        val year = cal.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so a March date gives index 2 into Constants.MONTHS.
        // The text stored is that entry, a space, and the four-digit year.
        val month = cal.get(Calendar.MONTH)

        val monthResult = Constants.MONTHS[month] + " " + year
        saveData(monthResult, ConstantsKey.JOINED_ON)
    }

    fun progressClient(progress: com.t.android_smartfitness.Session.data.cloud.models.ProgressClient) {
        val initial = progress.initial
        if (initial != null) {
            initial.weight?.value?.let {
                // The value goes to Float and is then cut to Int, so 72.6 is stored as 72. A
                // weight of 0 is still saved.
                saveInt(ConstantsKey.WEIGHT, it.toFloat().toInt())
            }
            // A missing or zero height gives 0, and then nothing is written, so an earlier stored
            // height is kept.
            val heightInitial = initial.height?.value?.toFloat()?.toInt() ?: 0
            if (heightInitial > 0) {
                saveInt(ConstantsKey.HEIGHT, heightInitial)
            }
        }

        val goals = progress.goals
        // The goal weight is read even when initial is null, because it comes from a separate
        // branch of progress.
        goals?.weight?.value?.let {
            saveInt(ConstantsKey.GOAL_WEIGHT, it.toFloat().toInt())
        }
    }


    fun changePassword(
        newPassword: String,
        callback: SimpleCallback
    ) {
        // With no stored token, an empty string is sent and the cloud layer decides how it fails.
        val token = local.getData(ConstantsKey.TOKEN) ?: ""
        cloud.changePassword(
            token = token,
            newPassword = newPassword,
            callback = object: SimpleCallback {
                override fun onSuccess() {
                    callback.onSuccess()
                }

                override fun onError(error: Exception) {
                    callback.onError(error)
                }
            })
    }

    fun updateDataClient(
        callback: SimpleCallback
    ) {
        dataServiceSurvey.sendDataClient(object : SimpleCallback {
            override fun onSuccess() {
                callback.onSuccess()
            }

            override fun onError(error: Exception) {
                callback.onError(error)
            }

        })

    }

    fun forgotPassword(
        email: String,
        callback: CompletionBlock<String>
    ) {
        // The request body has two fields, email and the fixed org_id from Constants.
        val param = JsonObject()
        param.addProperty("email", email)
        param.addProperty("org_id", Constants.ORG_ID)

        cloud.forgotPassword(
            body = param,
            callback = object : CompletionBlock<String> {
                override fun onError(error: Exception) {
                    callback.onError(error)
                }

                override fun onSuccess(result: String) {
                    callback.onSuccess(result)
                }
            })
    }


    fun changeProfilePhoto(
        photo: File,
        callback: CompletionBlock<String>
    ) {
        dataServiceSurvey.changeProfilePhoto(
            photo = photo,
            callback = object : CompletionBlock<String>{
                override fun onError(error: Exception) {
                    callback.onError(error)
                }

                override fun onSuccess(result: String) {
                    callback.onSuccess(result)
                }
            })
    }

    fun updateImageProfileServer(urlImage: String) {
        dataServiceSurvey.updateImageProfileServer(urlImage)
    }



    /**
     * scheduledCheckIn_id is saved before the network call, so it stays stored even if the call
     * fails. updateAndCompleteCheckin later reads it from this key.
     */
    fun startCheckin(
        scheduledCheckIn_id: String,
        callback: CompletionBlock<Checkin>
    ) {
        localBase.save(scheduledCheckIn_id, ConstantsKey.scheduled_checkin_id)
        val userId = localBase.getData(ConstantsKey.USER_ID) ?: ""
        val token = localBase.getData(ConstantsKey.TOKEN) ?: ""
        // The argument order here is token, scheduled id, user id. updateCheckIn passes user id
        // before the scheduled id, so check the order when editing either call.
        cloud.startCheckin(token, scheduledCheckIn_id, userId, object : CompletionBlock<Checkin> {
            override fun onSuccess(result: Checkin) {
                // The returned check-in is stored through CheckInObject before the caller is told.
                CheckInObject().saveDataCheckin(result)
                callback.onSuccess(result)
            }
            override fun onError(error: Exception) {
                callback.onError(error)
            }
        })
    }

    fun updateCheckIn(scheduledCheckIn_id: String, callback: CompletionBlock<Checkin>) {
        val userId = localBase.getData(ConstantsKey.USER_ID) ?: ""
        val token = localBase.getData(ConstantsKey.TOKEN) ?: ""
        cloud.updateCheckIn(token, userId, scheduledCheckIn_id, callback)
    }


    fun saveImagesCheckin(front: String, back: String, side: String, callback: SimpleCallback) {
        dataServiceSurvey.saveImagesCheckin(front, back, side, object : SimpleCallback {
            override fun onSuccess() {
                // Success is logged at error level under the app tag.
                Log.e(ConstantsKey.APP_TAG, "Save Images OK")

                // The UI-initialised and cancel flags are cleared as soon as the images are saved,
                // before the completion call.
                local.removeData(ConstantsKey.isInitializedCheckInUI)
                local.removeData(ConstantsKey.checkinCancel)

                callback.onSuccess()
                // The caller hears of success first; completion then runs in the background with
                // the same callback.
                updateAndCompleteCheckin(callback)
            }

            override fun onError(error: Exception) {
                // The upstream error is replaced with a generic message, so its original text is
                // lost.
                callback.onError(Exception("Error in the data"))
            }
        })
    }

     fun updateAndCompleteCheckin(callback: SimpleCallback) {

         val userId = localBase.getData(ConstantsKey.USER_ID) ?: ""
         val token = localBase.getData(ConstantsKey.TOKEN) ?: ""
         // This is the id saved by startCheckin; if none is stored, an empty string is sent.
         val scheduledCheckIn = localBase.getData(ConstantsKey.scheduled_checkin_id) ?: ""


         cloud.updateAndCompleteCheckin(token, userId, scheduledCheckIn, object: SimpleCallback {
             override fun onSuccess() {

                 // The callback fires only when SKIP_CHECKIN is set, and the flag is removed so it
                 // is used once.
                 if (localBase.getBoolean(ConstantsKey.SKIP_CHECKIN)) {
                     local.removeData(ConstantsKey.SKIP_CHECKIN)
                     callback.onSuccess()
                 }
                 // The cleanup runs on every successful completion, whatever the skip flag says:
                 // the image keys and the scheduled id go, along with the UI flags.
                 setDataCheckinCompleted()
                 local.removeData(ConstantsKey.isInitializedCheckInUI)
                 local.removeData(ConstantsKey.checkinCancel)
             }

             override fun onError(error: Exception) {
                 // As on success, only the skip path still waits for the callback; the flag is
                 // consumed so a later submit is not reported twice.
                 if (localBase.getBoolean(ConstantsKey.SKIP_CHECKIN)) {
                     local.removeData(ConstantsKey.SKIP_CHECKIN)
                     callback.onError(error)
                 }
             }
         })

    }

    /**
     * These are the image keys and the id startCheckin wrote. After this, updateAndCompleteCheckin
     * has no scheduled id to send until startCheckin runs again.
     */
    fun setDataCheckinCompleted() {
        localBase.removeData(ConstantsKey.FRONT)
        localBase.removeData(ConstantsKey.BACK)
        localBase.removeData(ConstantsKey.SIDE)
        localBase.removeData(ConstantsKey.scheduled_checkin_id)
    }

    fun validateOnboarding(
        callback: CompletionBlock<Boolean>
    ) {
        // Missing values are sent as empty strings and are not rejected here.
        val userId = localBase.getData(ConstantsKey.USER_ID) ?: ""
        val trainerId = localBase.getData(ConstantsKey.TRAINERID) ?: ""
        val token = localBase.getData(ConstantsKey.TOKEN) ?: ""
        cloud.validateOnboarding(userId, trainerId, token, callback)
    }


    fun setDateBirthday(date: String): String {
        return try {
            // The input is the server's timestamp with milliseconds and a numeric offset. Only the
            // date part is kept in the output.
            val fromFormat = DateTimeFormatter.ofPattern(
                "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH)
            // Output is day/month/year, the form the profile's date picker and updateBirthday read.
            // Three y letters still print the full year, for example 1990.
            val toFormat = DateTimeFormatter.ofPattern("dd/MM/yyy", Locale.ENGLISH)

            LocalDate.parse(date, fromFormat).format(toFormat)

        } catch (e: Exception) {
            // On any parse failure, the input is returned unchanged, so DOB may be stored in the
            // server's form.
            date
        }
    }

    fun getDataClientServer(callback: CompletionBlock<ClientResponse>) {
        // If either the user id or the trainer id is missing, no request is made and neither
        // callback is called.
        local.getData(ConstantsKey.USER_ID)?.let { userId ->
            local.getData(ConstantsKey.TRAINERID)?.let { trainerId ->
                cloud.getDataClient(token, userId, trainerId, object: CompletionBlock<ClientResponse> {
                    override fun onSuccess(result: ClientResponse) {
                        callback.onSuccess(result)

                    }

                    override fun onError(error: Exception) {
                        callback.onError(error)
                    }
                })
            }
        }
    }

    fun updateBirthday(date: String) {
        dataServiceSurvey.updateBirthday(date)
    }

    fun updateWeightOrGoal(weight: Int, id: Int) {
        dataServiceSurvey.updateWeightOrGoal(weight, id)
    }

    fun updateHeight(height: Int) {
        dataServiceSurvey.updateHeight(height)
    }

    fun updateUsername(
        firstName: String,
        lastName: String
    ) {
        dataServiceSurvey.updateUsername(firstName, lastName)
    }



}
