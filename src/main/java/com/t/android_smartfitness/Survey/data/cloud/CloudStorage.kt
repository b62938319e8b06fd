/*
 * Sends survey data and uploads images through Retrofit ApiService calls, and reports each outcome
 * through the caller's callback. getSignedS3UploadUrl returns the server's "url" object. upload
 * posts a fixed list of signed form parts plus a file, then builds the stored image's address with
 * makeImageUrl. Every request sits behind a ?. chain, so a null service skips the request and no
 * callback is invoked.
 */
package com.t.android_smartfitness.Survey.data.cloud

import android.util.Log

import com.google.gson.JsonObject
import com.t.android_smartfitness.Common.data.cloud.service.ApiBaseService
import com.t.android_smartfitness.Common.data.cloud.service.BaseCloudStorage
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.BaseApplication
import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.R
import com.t.android_smartfitness.Survey.data.cloud.service.ApiService

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Both defaults are created when the object is built, and callers may pass other ApiService
 * instances. upload does not use these fields: it creates its own service from retrofitProfile.
 */
class CloudStorage(
    private val service: ApiService? = ApiBaseService.retrofit?.create(ApiService::class.java),
    private val serviceProfile: ApiService? = ApiBaseService.retrofit?.create(ApiService::class.java)
) : BaseCloudStorage() {

    fun sendDataSurvey(
        body: JsonObject,
        clientId: String,
        token: String,
        trainerId: String,
        callback: CommonModule.SimpleCallback
        ){
            service?.sendDataSurvey(
                token = token,
                body = body,
                client_id = clientId,
                trainer_id = trainerId
            )?.enqueue(object : Callback<JsonObject> {

                override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // onFailure covers requests that never produced a response, such as network
                    // errors. The Throwable is wrapped as the cause of a new Exception for the
                    // callback.
                    Log.e("ERROR",t.toString())
                    callback.onError(Exception(t))
                }

                override fun onResponse(
                    call: Call<JsonObject>,
                    response: Response<JsonObject>
                ) {
                    // Any non-null body counts as success, whatever its content. Retrofit gives a
                    // null body for non-2xx responses, so those reach onError.
                    if(response.body() != null) {
                        callback.onSuccess()
                    } else {
                        callback.onError(Exception("Error: Data invalid"))
                    }
                }
            })
    }

    fun getSignedS3UploadUrl(
        token: String,
        org_id: String,
        trainer_id: String,
        callback: CommonModule.CompletionBlock<JsonObject>
    ) {
        service?.getSignedS3UploadUrl(
            token = token,
            org_id,
            trainer_id
        )?.enqueue(object : Callback<JsonObject> {
            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                if(response.body() != null) {
                    val json = response.body()!!

                    // The body must carry a boolean "success" field. For
                    // {"success":true,"url":{...}}, onSuccess gets the inner object. success false
                    // and a null body both give the same "Data invalid" error.
                    val statusSuccess = json.get("success").asBoolean
                    if(statusSuccess) {
                        val urls = json.get("url").asJsonObject
                        callback.onSuccess(urls)

                    } else {
                        callback.onError(Exception("Error: Data invalid"))
                    }
                } else {
                    callback.onError(Exception("Error: Data invalid"))
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.onError(Exception(t))
            }

        })
    }

    /**
     * The list must hold at least nine parts in the fixed order read below. A shorter list throws
     * IndexOutOfBoundsException before any request is made.
     */
    fun upload(keyUrl: String, body: ArrayList<RequestBody>, callback: CommonModule.CompletionBlock<String>) {

        // Parts of the signed upload form; index 7 is sent first and the file part (index 8) last
        val key = body[7]
        val bucket = body[0]
        val xAmzAlgorithm = body[1]
        val xAmzCredential = body[2]
        val xAmzDate = body[3]
        val xAmzSecurityToken = body[4]
        val policy = body[5]
        val xAmzSignature = body[6]

        val fileRequestBody = body[8]

        // A fresh ApiService is created from retrofitProfile on every call, so requests go to
        // whatever base URL that instance has. If it is null, nothing is sent and the callback
        // never fires.
        ApiBaseService.retrofitProfile?.create(ApiService::class.java)?.upload(
            key,
            bucket,
            xAmzAlgorithm,
            xAmzCredential,
            xAmzDate,
            xAmzSecurityToken,
            policy,
            xAmzSignature,
            fileRequestBody
        )?.enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.onError(Exception(t))
            }

            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                // The URL is built from keyUrl once the status shows the file was stored.
                if (response.isSuccessful) {
                    val imageUrl = makeImageUrl(keyUrl)
                    callback.onSuccess(imageUrl)
                } else {
                    // Every non-2xx status lands here, and the response body is not read.
                    callback.onError(Exception("Error: Image not uploaded"))
                }
            }

        })
    }

    /**
     * Formats the s3_object_url string resource with Constants.ORG_ID and the key as its two
     * arguments, in that order. The resulting address therefore depends on how that resource
     * places them.
     */
    fun makeImageUrl(key: String): String {
        return BaseApplication.instance.getString(R.string.s3_object_url, Constants.ORG_ID, key)
    }

}
