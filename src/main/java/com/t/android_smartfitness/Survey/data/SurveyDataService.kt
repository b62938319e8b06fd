/*
 * Collects a client's onboarding answers in local storage and sends them to the server through
 * CloudStorage. The save methods write single values through saveData. sendDataClient builds one
 * nested client body from getProfile, imageProfile and getDataProgress and posts it with the
 * stored trainer id, user id and token. Photo uploads first fetch signed upload fields, then post
 * those fields with the image as a list of request bodies. The profile photo's URL is then patched
 * to the server and stored locally; check-in photos are chained one after another. The update
 * methods send partial client bodies whose results are only logged, and each sends nothing when
 * any of the three stored credentials is absent.
 */
package com.t.android_smartfitness.Survey.data

import android.util.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.t.android_smartfitness.Common.data.BaseDataService
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Survey.data.cloud.CloudStorage
import java.io.File
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import okhttp3.MediaType
import okhttp3.RequestBody

class SurveyDataService : BaseDataService() {

    /**
     * One CloudStorage instance carries every server call in this class: survey posts, signed-URL
     * requests and uploads.
     */
    val cloud: CloudStorage = CloudStorage()

    /**
     * Stores the five profile answers under their own keys. The date must be in dd/MM/yyyy form,
     * because getProfile later re-parses it through setDateBirthday.
     */
    fun saveDataProfile(firstName:String,lastName:String,date:String,gender:String,number:String){
        saveData(firstName, ConstantsKey.FIRSTNAME_CLIENT)
        saveData(lastName, ConstantsKey.LASTNAME_CLIENT)
        saveData(date, ConstantsKey.DOB)
        saveData(gender, ConstantsKey.GENDER)
        saveData(number, ConstantsKey.PHONE)
    }

    fun saveMotivation(motivation:String){
        saveData(motivation, ConstantsKey.MOTIVATION)
    }

    fun saveWeightCurrent(weight:String){
        saveData(weight, ConstantsKey.WEIGHTCURRENT)
    }

    fun saveTrainingLocation(location:String){
        saveData(location, ConstantsKey.TRAININGLOCATION)
    }

    /**
     * Sends nothing unless trainer id, user id and token are all stored. Errors are logged and
     * passed to callback.onError.
     */
    fun sendDataClient(callback: CommonModule.SimpleCallback) {

       val trainerID= localBase.getData(ConstantsKey.TRAINERID)
       val userID= localBase.getData(ConstantsKey.USER_ID)
       val token= localBase.getData(ConstantsKey.TOKEN)

        trainerID?.let { tID ->
            userID?.let { uId ->
                token?.let {tk ->
                    val client = getDataClient()

                    // getDataClient() returns a non-null JsonObject, so this block runs whenever
                    // all three credentials exist. A missing or malformed stored birthday makes
                    // getProfile throw before any request is made.
                    client?.let {
                        cloud.sendDataSurvey(it,uId,tk,tID,object : CommonModule.SimpleCallback{
                            override fun onSuccess() {
                               callback.onSuccess()
                            }

                            override fun onError(error: Exception) {
                                Log.e("ERROR",error.toString())
                                callback.onError(error)
                            }
                        })
                    }

                }
            }
        }

    }

    /**
     * Builds the full survey body as {CLIENT: {PROFILE: ..., PROGRESS: ..., "completedOnBoarding":
     * true}}. Each call reads local storage again, so it reflects whatever was saved last.
     */
    fun getDataClient() : JsonObject{
        val full = JsonObject()
        val client = JsonObject()
        client.add(ConstantsKey.PROFILE,getProfile())
        client.add(ConstantsKey.PROGRESS,getDataProgress())
        client.addProperty("completedOnBoarding",true)
        full.add(ConstantsKey.CLIENT,client)

        return full
    }

    /**
     * Returns the stored string for key, or "" when nothing is stored. The other builders rely on
     * this so they never add a Kotlin null for a missing answer.
     */
    fun getDataClient(key:String) : String{

        return localBase.getData(key) ?: ""

    }

    /**
     * Missing answers become "" in the profile, except the birthday: setDateBirthday cannot parse
     * "" and throws. Adding PHONE a second time replaces the earlier entry with the same value, so
     * the key appears once.
     */
    fun getProfile() : JsonObject {

        val profile = JsonObject()
        profile.addProperty(ConstantsKey.FIRSTNAME,getDataClient(ConstantsKey.FIRSTNAME_CLIENT))
        profile.addProperty(ConstantsKey.LASTNAME,getDataClient(ConstantsKey.LASTNAME_CLIENT))
        profile.addProperty(ConstantsKey.DOB,setDateBirthday(getDataClient(ConstantsKey.DOB)))
        profile.addProperty(ConstantsKey.PHONE,getDataClient(ConstantsKey.PHONE))
        profile.addProperty(ConstantsKey.STATUS,getDataClient(ConstantsKey.STATUS))
        profile.add(ConstantsKey.MEDIA_ASSETS,imageProfile())
        profile.addProperty(ConstantsKey.MOTIVATION,getDataClient(ConstantsKey.MOTIVATION))
        profile.addProperty(ConstantsKey.TRAININGLOCATION,getDataClient(ConstantsKey.TRAININGLOCATION))
        profile.addProperty(ConstantsKey.PHONE,getDataClient(ConstantsKey.PHONE))
        profile.addProperty(ConstantsKey.IMAGE,getDataClient(ConstantsKey.IMAGE))
        profile.addProperty(ConstantsKey.GENDER,getDataClient(ConstantsKey.GENDER))

        return profile

    }

    /**
     * Returns {"avatarImage": {"url": ...}}, where url is JSON null when IMAGECLIENT is empty or
     * unset.
     */
    fun imageProfile() : JsonObject{

        val imgAssets = JsonObject()
        val avatarImage = JsonObject()

        // avatarImage is attached before its url is set. It is the same object, so the property
        // added next still appears inside imgAssets.
        imgAssets.add("avatarImage",avatarImage)

        avatarImage.addProperty("url",if (getDataClient(ConstantsKey.IMAGECLIENT) != "") getDataClient(ConstantsKey.IMAGECLIENT) else null)

        return imgAssets
    }



    /**
     * Builds {"initial": {"weight": ..., "height": ...}, "goals": {"weight": ...}} from the stored
     * integers. Each level is written as a Kotlin map, whose toString() gives text such as
     * {value=80, isImperial=true}. The deprecated JsonParser().parse reads that text in lenient
     * mode, so '=' is accepted as the separator and unquoted keys become JSON names.
     */
    fun getDataProgress() : JsonElement{

        // serializeNulls keeps the null "value" and "isImperial" entries in the string built for
        // initialWeight instead of dropping them.
        val gson = GsonBuilder().serializeNulls().setPrettyPrinting().create()
        val gsonParser  = JsonParser()

        // A stored value of 0 is sent as null, together with a null "isImperial"
        val hasWeight = localBase.getInt(ConstantsKey.WEIGHT) != 0
        val weightJson = gsonParser.parse(mapOf<String,Any?>(
            "value" to if (hasWeight) localBase.getInt(ConstantsKey.WEIGHT) else null,
            "isImperial" to if (hasWeight) true else null).toString()
        )

        // Height follows the same rule as weight: a stored 0 yields {"value": null, "isImperial":
        // null}, and a stored 170 yields {"value": 170, "isImperial": true}.
        val hasHeight = localBase.getInt(ConstantsKey.HEIGHT) != 0
        val heightJson = gsonParser.parse(mapOf<String,Any?>(
            "value" to if (hasHeight) localBase.getInt(ConstantsKey.HEIGHT) else null,
            "isImperial" to if (hasHeight) true else null).toString()
        )

        val initialWeight = gson.toJson(mapOf<String,Any?>(
            "weight" to weightJson,
            "height" to heightJson
        ))

        // The goal weight uses the same zero-means-unset rule. Its inner map is first turned into
        // a JSON string, which the outer map's toString() then embeds as the "weight" value.
        val hasGoal = localBase.getInt(ConstantsKey.GOAL_WEIGHT) != 0
        val goalWeight = gsonParser.parse(mapOf<String,Any?>(
            "weight" to gson.toJson(mapOf<String,Any?>(
                "isImperial" to if (hasGoal) true else null,
                "value" to if (hasGoal) localBase.getInt(ConstantsKey.GOAL_WEIGHT) else null
            ))
        ).toString())

        // "initial" here is a JSON string and "goals" a parsed element. Both are rendered into one
        // map string and parsed together into the returned element.
        return gsonParser.parse(mapOf(
            "initial" to initialWeight,
            "goals" to goalWeight
        ).toString())


    }

    /**
     * Needs a stored trainer id. Without one getSignedS3UploadUrl does nothing, and neither
     * callback method is ever called.
     */
    fun changeProfilePhoto(photo:File,callback: CommonModule.CompletionBlock<String>){

        getSignedS3UploadUrl(object : CommonModule.CompletionBlock<JsonObject>{
            override fun onSuccess(result: JsonObject) {

                // The response must carry a "fields" object. Without it, element is null and
                // asJsonObject throws inside this callback.
                val type: Type = object : TypeToken<Map<String?, String?>?>() {}.type
                val element = result["fields"]
                val fields = Gson().fromJson<Map<String, Any>>(element.asJsonObject, type)
                // Gson's map and toMutableMap both keep insertion order, so the parts below follow
                // the order the server sent. The photo part is always added last.
                val map = fields.toMutableMap()

                var imageKey = ""

                val list: ArrayList<RequestBody> = ArrayList()
                // The "key" field gets ".png" appended, both in the part sent and in imageKey
                // passed to upload. A field named "file" is skipped, because the image itself is
                // added after the loop. Any field value that is not a String throws
                // ClassCastException at the cast.
                for ((key, value) in map) {
                    if (key == "key") {
                        imageKey ="${value as String}.png"
                        list.add(RequestBody.create(MediaType.parse("key"), "$value.png"))
                        continue
                    }
                    if (key != "file") {
                        list.add(RequestBody.create(MediaType.parse(key), value as String))
                    }
                }

                list.add(RequestBody.create(MediaType.parse("image/*"), photo))

                // On success the server profile is updated first, then the URL is saved locally as
                // IMAGECLIENT, then the caller is told. Upload failures are logged and passed to
                // the caller's onError.
                cloud.upload(imageKey,list,object :CommonModule.CompletionBlock<String>{
                    override fun onSuccess(result: String) {
                        Log.e(ConstantsKey.APP_TAG,"URL "+result)
                        // The server patch starts without waiting: callback.onSuccess runs right
                        // after it is sent, and a failed patch is only logged.
                        updateImageProfileServer(result)
                        localBase.save(result,ConstantsKey.IMAGECLIENT)
                        callback.onSuccess(result)
                    }

                    override fun onError(error: Exception) {
                        Log.e(ConstantsKey.APP_TAG,"Error "+error)
                        callback.onError(error)
                    }

                })

            }

            override fun onError(error: Exception) {
                callback.onError(error)
            }

        })


    }

    /**
     * Fetches the signed upload fields for Constants.ORG_ID and the stored trainer id. A missing
     * token is sent as "". A missing trainer id skips the request and leaves the callback
     * uncalled.
     */
    fun getSignedS3UploadUrl(callback: CommonModule.CompletionBlock<JsonObject>){

        val orgId = Constants.ORG_ID
        val trainerId = localBase.getData(ConstantsKey.TRAINERID)

        trainerId?.let {

            val token = localBase.getData(ConstantsKey.TOKEN) ?: ""

            cloud.getSignedS3UploadUrl(token,orgId,it,object : CommonModule.CompletionBlock<JsonObject>{
                override fun onSuccess(result: JsonObject) {

                    Log.e(ConstantsKey.APP_TAG,result.toString())

                    callback.onSuccess(result)
                }

                override fun onError(error: Exception) {

                    Log.e(ConstantsKey.APP_TAG,error.toString())
                    callback.onError(error)
                }

            })
        }


    }

    /**
     * Builds the upload exactly as changeProfilePhoto does, but only hands back the resulting URL.
     * Nothing is saved and no profile update is sent. imageUpload is a file path. This method does
     * not check the path, so a bad path only shows up when the request body is built or sent.
     */
    fun uploadCheckInPhoto(imageUpload:String,callback: CommonModule.CompletionBlock<String>){

        val photo = File(imageUpload)

        getSignedS3UploadUrl(object : CommonModule.CompletionBlock<JsonObject>{

            override fun onSuccess(result: JsonObject) {

                val type: Type = object : TypeToken<Map<String?, String?>?>() {}.type
                val element = result["fields"]
                val fields = Gson().fromJson<Map<String, Any>>(element.asJsonObject, type)
                val map = fields.toMutableMap()

                var imageKey = ""

                val list: ArrayList<RequestBody> = ArrayList()
                for ((key, value) in map) {
                    if (key == "key") {
                        imageKey ="${value as String}.png"
                        list.add(RequestBody.create(MediaType.parse("key"), "$value.png"))
                        continue
                    }
                    if (key != "file") {
                        list.add(RequestBody.create(MediaType.parse(key), value as String))
                    }
                }

                list.add(RequestBody.create(MediaType.parse("image/*"), photo))

                cloud.upload(imageKey,list,object :CommonModule.CompletionBlock<String>{
                    override fun onSuccess(result: String) {
                        Log.e(ConstantsKey.APP_TAG,"URL "+result)
                        callback.onSuccess(result)
                    }

                    override fun onError(error: Exception) {
                        Log.e(ConstantsKey.APP_TAG,"Error "+error)
                        callback.onError(error)
                    }

                })

            }

            override fun onError(error: Exception) {
                callback.onError(error)
            }

        })
    }

    /**
     * The three photos upload one after another in the order front, back, side. Each URL is saved
     * before the next upload starts. callback.onSuccess fires only after all three succeed. Any
     * failure stops the chain and goes to callback.onError, so earlier URLs may already be saved.
     */
    fun saveImagesCheckin(front:String,back:String,side:String,callback: CommonModule.SimpleCallback){
        uploadCheckInPhoto(front,object :CommonModule.CompletionBlock<String>{
            override fun onSuccess(result: String) {

                // The first URL is saved under FRONT before the BACK upload begins, so a later
                // failure still leaves FRONT stored.
                saveData(result,ConstantsKey.FRONT)

                uploadCheckInPhoto(back,object :CommonModule.CompletionBlock<String>{
                    override fun onSuccess(result: String) {

                        saveData(result,ConstantsKey.BACK)

                        uploadCheckInPhoto(side,object :CommonModule.CompletionBlock<String>{
                            override fun onSuccess(result: String) {

                                saveData(result,ConstantsKey.SIDE)

                                callback.onSuccess()
                            }

                            override fun onError(error: Exception) {
                                callback.onError(error)
                            }

                        })

                    }

                    override fun onError(error: Exception) {
                        callback.onError(error)
                    }

                })
            }

            override fun onError(error: Exception) {
                callback.onError(error)
            }

        })
    }

    /**
     * Converts dd/MM/yyyy into an ISO-like timestamp in the device's default time zone. For
     * example, "05/03/1990" in UTC becomes "1990-03-05T00:00:00.000+0000". SimpleDateFormat is
     * lenient by default, so "31/02/1990" rolls over to 3 March. Text that does not match the
     * pattern, including "", makes parse throw ParseException.
     */
    fun setDateBirthday(date:String):String{
        val currentFormat = SimpleDateFormat("dd/MM/yyyy")
        val newFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
        return newFormat.format(currentFormat.parse(date))

    }

    /**
     * Sends only {CLIENT: {PROFILE: {"mediaAssets": {"avatarImage": {"url": urlImage}}}}}, so the
     * rest of the profile is not included in this request. The outcome is only logged.
     */
    fun updateImageProfileServer(urlImage:String){

        val trainerId = localBase.getData(ConstantsKey.TRAINERID)
        val idUser = localBase.getData(ConstantsKey.USER_ID)
        val token = localBase.getData(ConstantsKey.TOKEN)

        trainerId?.let {
            idUser?.let { usId ->
                token?.let {tk ->

                    val body = JsonObject()
                    val client = JsonObject()
                    val profile = updateProfileDataClient(urlImage)
                    client.add(ConstantsKey.PROFILE,profile)
                    body.add(ConstantsKey.CLIENT,client)

                    cloud.sendDataSurvey(body,usId,tk,it,object :CommonModule.SimpleCallback{
                        override fun onSuccess() {

                            Log.e(ConstantsKey.APP_TAG,"Image Profile Success")

                        }

                        override fun onError(error: Exception) {
                            Log.e("ERROR",error.toString())
                        }

                    })

                }
            }
        }
    }

    /**
     * Builds the minimal profile object with just the avatar URL. Only updateImageProfileServer
     * uses it.
     */
    fun updateProfileDataClient(url:String) : JsonObject{

        val profile = JsonObject()
        val mediaAssets = JsonObject()
        val avatarImage = JsonObject()

        avatarImage.addProperty("url",url)
        mediaAssets.add("avatarImage",avatarImage)
        profile.add("mediaAssets",mediaAssets)

        return profile

    }

    /**
     * Sends only the converted birthday inside CLIENT.PROFILE. Conversion runs after the
     * credential checks, so without credentials even a badly formatted birthday goes unnoticed.
     * With credentials, bad input throws to the caller.
     */
    fun updateBirthday(birthday:String){

        val trainerId = localBase.getData(ConstantsKey.TRAINERID)
        val idUser = localBase.getData(ConstantsKey.USER_ID)
        val token = localBase.getData(ConstantsKey.TOKEN)

        trainerId?.let {
            idUser?.let { usId ->
                token?.let {tk ->

                    val body = JsonObject()
                    val client = JsonObject()
                    val profile = JsonObject()

                    // birthday must be dd/MM/yyyy. For example, "12/11/1985" is sent as
                    // "1985-11-12T00:00:00.000" followed by the local offset.
                    val birth = setDateBirthday(birthday)
                    profile.addProperty(ConstantsKey.DOB,birth)
                    client.add(ConstantsKey.PROFILE,profile)
                    body.add(ConstantsKey.CLIENT,client)

                    cloud.sendDataSurvey(body,usId,tk,it,object :CommonModule.SimpleCallback{
                        override fun onSuccess() {

                        }

                        override fun onError(error: Exception) {
                            Log.e("ERROR",error.toString())
                        }

                    })

                }
            }
        }

    }

    /**
     * Sends one weight into CLIENT.PROGRESS with isImperial always true. For example, weight 80
     * with id 1 sends {"initial": {"weight": {"value": 80, "isImperial": true}}}. With id 2, the
     * same value goes under "goals" instead.
     */
    fun updateWeightOrGoal(weight:Int,id:Int){

        val trainerId = localBase.getData(ConstantsKey.TRAINERID)
        val idUser = localBase.getData(ConstantsKey.USER_ID)
        val token = localBase.getData(ConstantsKey.TOKEN)

        trainerId?.let {
            idUser?.let { usId ->
                token?.let {tk ->

                    val gsonParser  = JsonParser()

                    // A weight of 0 sends nothing, which matches getDataProgress treating 0 as
                    // unset.
                    if (weight != 0){
                        val weightMap = mapOf<String,Any?>(
                            "value" to weight,
                            "isImperial" to true
                        )

                        // id 1 updates the initial weight, any other id the goal weight
                        val finalJson = if (id == 1){
                            val onlyWeight = mapOf<String,Any?>(
                                "initial" to mapOf<String,Any?>(
                                    "weight" to weightMap
                                )
                            )
                            // The map's toString(), {initial={weight={value=80,
                            // isImperial=true}}}, is read by the lenient parser into nested JSON
                            // objects.
                            gsonParser.parse(onlyWeight.toString())
                        }else{
                            val onlyWeight = mapOf<String,Any?>(
                                "goals" to mapOf<String,Any?>(
                                    "weight" to weightMap
                                )
                            )
                            gsonParser.parse(onlyWeight.toString())
                        }

                        val body = JsonObject()
                        val client = JsonObject()
                        client.add(ConstantsKey.PROGRESS,finalJson)
                        body.add(ConstantsKey.CLIENT,client)


                        cloud.sendDataSurvey(body,usId,tk,it,object :CommonModule.SimpleCallback{
                            override fun onSuccess() {

                            }

                            override fun onError(error: Exception) {
                                Log.e("ERROR",error.toString())
                            }

                        })
                    }
                }
            }
        }

    }

    /**
     * Sends only the initial height, for example 170 as {"initial": {"height": {"value": 170,
     * "isImperial": true}}}. A height of 0 sends nothing.
     */
    fun updateHeight(height:Int){

        val trainerId = localBase.getData(ConstantsKey.TRAINERID)
        val idUser = localBase.getData(ConstantsKey.USER_ID)
        val token = localBase.getData(ConstantsKey.TOKEN)

        trainerId?.let {
            idUser?.let { usId ->
                token?.let {tk ->

                    val gsonParser  = JsonParser()

                    if (height != 0){
                        val heightMap = mapOf<String,Any?>(
                            "initial" to mapOf<String, Any?>(
                                "height" to mapOf<String, Any>(
                                    "value" to height,
                                    "isImperial" to true
                                )
                            )
                        )

                        val finalJson = gsonParser.parse(heightMap.toString())

                        val body = JsonObject()
                        val client = JsonObject()
                        client.add(ConstantsKey.PROGRESS,finalJson)
                        body.add(ConstantsKey.CLIENT,client)


                        cloud.sendDataSurvey(body,usId,tk,it,object :CommonModule.SimpleCallback{
                            override fun onSuccess() {

                            }

                            override fun onError(error: Exception) {
                                Log.e("ERROR",error.toString())
                            }

                        })
                    }
                }
            }
        }

    }

    /**
     * Sends first and last name in CLIENT.PROFILE. The last name goes under
     * ConstantsKey.LASTCLIENT, a different key from the LASTNAME that getProfile uses. Nothing is
     * written to local storage, and the outcome is only logged.
     */
    fun updateUsername(firstName:String,lastName:String){
        val trainerId = localBase.getData(ConstantsKey.TRAINERID)
        val idUser = localBase.getData(ConstantsKey.USER_ID)
        val token = localBase.getData(ConstantsKey.TOKEN)

        trainerId?.let {
            idUser?.let { usId ->
                token?.let {tk ->

                    val body = JsonObject()
                    val client = JsonObject()
                    val profile = JsonObject()
                    profile.addProperty(ConstantsKey.FIRSTNAME,firstName)
                    profile.addProperty(ConstantsKey.LASTCLIENT,lastName)
                    client.add(ConstantsKey.PROFILE,profile)
                    body.add(ConstantsKey.CLIENT,client)


                    cloud.sendDataSurvey(body,usId,tk,it,object :CommonModule.SimpleCallback{
                        override fun onSuccess() {

                        }

                        override fun onError(error: Exception) {
                            Log.e("ERROR",error.toString())
                        }

                    })
                }
            }
        }

    }

}
