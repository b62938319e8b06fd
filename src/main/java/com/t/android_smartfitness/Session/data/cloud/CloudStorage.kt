/*
 * Wraps the session REST calls behind callback methods: login, sign-up, password change and reset,
 * check-in start, update and completion, onboarding status and client data. Each method builds a
 * JSON body or passes its arguments to the Retrofit ApiService, enqueues the call asynchronously
 * and turns the response into one onSuccess or onError on the caller's CommonModule callback.
 * Transport errors and most error statuses reach the caller only as fixed messages. Check-in
 * updates take their payload from CheckInObject and call its clearData afterwards.
 * updateAndCompleteCheckin chains two requests, so the completion starts only after the update has
 * succeeded.
 */
package com.t.android_smartfitness.Session.data.cloud

import android.util.Log
import com.google.gson.JsonObject
import com.t.android_smartfitness.Common.data.cloud.service.ApiBaseService
import com.t.android_smartfitness.Common.data.cloud.service.BaseCloudStorage
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Home.data.cloud.models.AuthTokenResponse
import com.t.android_smartfitness.Home.data.cloud.models.ClientResponse
import com.t.android_smartfitness.Session.data.cloud.models.Checkin
import com.t.android_smartfitness.Session.data.cloud.models.CheckinResponse
import com.t.android_smartfitness.Session.data.cloud.models.LoginResponse
import com.t.android_smartfitness.Session.data.cloud.models.SignUpResponse
import com.t.android_smartfitness.Session.data.cloud.service.ApiService
import com.t.android_smartfitness.Session.data.local.models.CheckInObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every method except getDataClient uses this injected service. The default creates it from
 * ApiBaseService.retrofit. If that is null, service is null, each service?. call yields null, no
 * request is enqueued and the caller's callback is never invoked.
 */
class CloudStorage(
    private val service: ApiService? = ApiBaseService.retrofit?.create(ApiService::class.java)
) : BaseCloudStorage() {
    /**
     * service: our retrofit (base URL)
     * pass your request in the parameter
     * pass who should catch and use the data
     */
    fun login(email: String, password: String, callback: CommonModule.CompletionBlock<LoginResponse>) {
        // Besides the credentials, the login body always carries Constants.ORG_ID.
        val body = JsonObject()
        body.addProperty("email", email)
        body.addProperty("password", password)
        body.addProperty("org_id", Constants.ORG_ID)

        val call = service?.login(body)

        call?.enqueue(object : Callback<LoginResponse> {
            override fun onResponse(
                call: Call<LoginResponse>,
                response: Response<LoginResponse>
            ) {
                // Retrofit leaves body() null for non-2xx responses, so any HTTP error status ends
                // in the final else branch with the generic message.
                if (response.body() != null) {
                    // A body whose success field is non-null goes to onError with the body's error
                    // field as the message; only a body with a null success reaches onSuccess.
                    if (response.body()!!.success != null) {
                        val data = response.body()
                        val errorMessage = data!!.error
                        callback.onError(Exception(errorMessage))
                        return
                    } else {
                        callback.onSuccess(response.body()!!)
                    }
                } else {
                    callback.onError(Exception("An unknown error has happened from server."))
                }
            }

            // Conversion and network failures arrive here. The caller gets only the generic text,
            // and the Throwable is logged after the callback has run.
            override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                callback.onError(Exception("An unknown error has happened from server."))
                Log.e(ConstantsKey.APP_TAG, t.toString())
            }
        })
    }

    fun signUp(
        email: String,
        password: String,
        trainer_id: String,
        callback: CommonModule.CompletionBlock<SignUpResponse>
    ) {
        // Unlike login, the sign-up body carries the trainer id and no org id.
        val body = JsonObject()
        body.addProperty("email", email)
        body.addProperty("trainer_id", trainer_id)
        body.addProperty("password", password)

        val call = service?.signUp(body)
        call?.enqueue(object : Callback<SignUpResponse> {
            override fun onResponse(
                call: Call<SignUpResponse>,
                response: Response<SignUpResponse>
            ) {
                // The status is checked before the body because the body is null on error
                // statuses. For example, a 403 yields the already-signed-up message, while a 500
                // falls to the null-body branch and the generic message.
                if (response.code() == 403) {
                    callback.onError(Exception("Already Signed Up with this email..."))
                } else {
                    response.body()?.let { callback.onSuccess(it) }
                        ?: callback.onError(Exception("An unknown error has happened from server."))
                }
            }

            // The Throwable is dropped here without logging.
            override fun onFailure(call: Call<SignUpResponse>, t: Throwable) {
                callback.onError(Exception("An unknown error has happened from server."))
            }
        })
    }

    fun changePassword(token: String, newPassword: String, callback: CommonModule.SimpleCallback) {
        val body = JsonObject()
        body.addProperty("password", newPassword)//Only send password

        val call = service?.changePassword(token, body)
        call?.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                Log.e(ConstantsKey.APP_TAG, "RESPONSE: ${response.body()}")
                // Only a successful status counts; a refused password is reported as an error.
                if (response.isSuccessful) callback.onSuccess()
                else callback.onError(Exception("The password could not be changed."))
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.e(ConstantsKey.APP_TAG, "ERROR: $t")
                callback.onError(Exception("The password could not be changed."))
            }
        })
    }

    /**
     * Unlike the other methods, the caller builds the request body, so its fields are set outside
     * this class.
     */
    fun forgotPassword(body: JsonObject, callback: CommonModule.CompletionBlock<String>) {
        val call = service?.forgotPassword(body)
        call?.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // A non-2xx status leaves body() null and is reported as "Client not found", the
                // same text used for a body that has no message.
                if (response.body() != null) {
                    val data = response.body()!!
                    // Only a true "success" field counts; otherwise the server's "message" is the
                    // error, or the not-found text when it sends none.
                    if (data["success"]?.asBoolean == true) {
                        // The server's message becomes the success value. For example, a body of
                        // {"success":true,"message":"Email sent"} yields "Email sent".
                        callback.onSuccess(data["message"].asString)
                    } else {
                        callback.onError(Exception(data["message"]?.asString ?: "Client not found"))
                    }
                } else {
                    callback.onError(Exception("Client not found"))
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.onError(Exception("An unknown error has happened from server."))
            }
        })
    }

    /**
     * The parameters arrive as the check-in id, then the client id, but are passed to startCheckin
     * as the client id, then the check-in id. Callers must follow this method's order, not the
     * service's.
     */
    fun startCheckin(token: String, scheduledCheckIn_id: String, clientId: String, callback: CommonModule.CompletionBlock<Checkin>) {
        val call = service?.startCheckin(token, clientId, scheduledCheckIn_id)
        call?.enqueue(object : Callback<CheckinResponse> {
            override fun onFailure(call: Call<CheckinResponse>, t: Throwable) {
                callback.onError(Exception("Unable to start check in!"))
            }

            override fun onResponse(call: Call<CheckinResponse>, response: Response<CheckinResponse>) {
                // Only the scheduledCheckIn inside the response is handed on; the outer
                // CheckinResponse is discarded.
                if (response.body() != null ) {
                    callback.onSuccess(response.body()!!.scheduledCheckIn)

                } else
                    callback.onError(Exception("Unable to start check in!"))
            }
        })
    }

    /**
     * Sends the pending check-in fields and returns the updated Checkin without completing it.
     */
    fun updateCheckIn(token: String, clientId: String, scheduledCheckIn_id: String, callback: CommonModule.CompletionBlock<Checkin>) {
        // One new CheckInObject is created for the payload here and another for clearData below;
        // the method keeps no reference to either.
        val data: JsonObject = CheckInObject().updateCheckin()
        Log.e(ConstantsKey.APP_TAG, data.toString())

        val call = service?.updateCheckIn(token, clientId, scheduledCheckIn_id, data)
        call?.enqueue(object : Callback<CheckinResponse> {
            // On a transport failure clearData is not called, so this method leaves the pending
            // fields as they are.
            override fun onFailure(call: Call<CheckinResponse>, t: Throwable) {
                callback.onError(Exception("An error has occurred!"))
            }

            override fun onResponse(call: Call<CheckinResponse>, response: Response<CheckinResponse>) {
                Log.e(ConstantsKey.APP_TAG, response.toString())
                // clearData runs after any HTTP response, whatever the status code.
                CheckInObject().clearData()
                if (response.body() != null) callback.onSuccess(response.body()!!.scheduledCheckIn)
                else callback.onError(Exception("An error has occurred!"))
            }
        })
    }

    /**
     * Only success or failure reaches the caller; unlike updateCheckIn, no Checkin is passed on.
     */
    fun updateAndCompleteCheckin(token: String, clientId: String, scheduledCheckIn_id: String, callback: CommonModule.SimpleCallback) {
        // The payload is built as in updateCheckIn, but it is not logged here.
        val data: JsonObject = CheckInObject().updateCheckin()

        val call = service?.updateCheckIn(token, clientId, scheduledCheckIn_id, data)
        call?.enqueue(object : Callback<CheckinResponse> {
            override fun onFailure(call: Call<CheckinResponse>, t: Throwable) {
                callback.onError(Exception("An error has occurred!"))
            }

            override fun onResponse(call: Call<CheckinResponse>, response: Response<CheckinResponse>) {
                Log.e(ConstantsKey.APP_TAG, response.toString())

                // The completion request is sent only after the update has succeeded, so the
                // server gets the updated fields before the check-in is completed.
                if (!response.isSuccessful) {
                    callback.onError(Exception("An error has occurred!"))
                    return
                }
                // The completion reuses the same token and ids. Its own error is replaced by the
                // generic message, so the caller cannot tell whether the update or the completion
                // failed.
                completeCheckIn(token, clientId, scheduledCheckIn_id, object: CommonModule.SimpleCallback {
                    override fun onSuccess() {
                        callback.onSuccess()
                        // clearData on a fresh CheckInObject runs only when completion succeeded,
                        // and only after the caller's onSuccess has returned.
                        CheckInObject().clearData()
                    }

                    override fun onError(error: Exception) {
                        callback.onError(Exception("An error has occurred!"))
                    }
                })
            }
        })
    }

    fun completeCheckIn(token: String, clientId: String, scheduledCheckIn_id: String, callback: CommonModule.SimpleCallback) {
        // This request has no body; the token and the two ids alone identify the check-in to
        // complete.
        val call = service?.completeCheckIn(token, clientId, scheduledCheckIn_id)
        call?.enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.onError(Exception("An error has occurred!"))
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // Only a successful status counts as completed; an error status or a transport
                // failure reports an error.
                Log.e(ConstantsKey.APP_TAG, "Complete" + response.body().toString())
                if (response.isSuccessful) callback.onSuccess()
                else callback.onError(Exception("An error has occurred!"))
            }
        })
    }

    /**
     * The onboarding flag comes from the auth-token endpoint: only the token is sent, and the
     * result is the user's completedOnBoarding value.
     */
    fun validateOnboarding(userId: String, trainerId: String, token: String, callback: CommonModule.CompletionBlock<Boolean>) {
        val call = service?.authToken(token)
        call?.enqueue(object : Callback<AuthTokenResponse> {
            override fun onFailure(call: Call<AuthTokenResponse>, t: Throwable) {
                Log.e(ConstantsKey.APP_TAG, "ERROR$t")
                callback.onError(Exception("An unknown error has happened from server."))
            }

            override fun onResponse(call: Call<AuthTokenResponse>, response: Response<AuthTokenResponse>) {
                // A non-2xx response has a null body and is reported with the generic message.
                if (response.body() != null) {
                    val data = response.body()
                    data?.let {
                        // For example, a user who has finished onboarding gives onSuccess(true),
                        // otherwise onSuccess(false). A rejected token is reported as an error,
                        // not as false.
                        callback.onSuccess(data.user.completedOnBoarding)

                    }
                } else {
                    callback.onError(Exception("An unknown error has happened from server."))
                }
            }
        })
    }
    /**
     * Uses the separate ApiBaseService.retrofitDataClient instance instead of service, and creates
     * a new ApiService from it on each call. If that instance is null, nothing is sent and the
     * callback is never called.
     */
    fun getDataClient(token: String, userId: String, trainer_id: String, callback: CommonModule.CompletionBlock<ClientResponse>) {
        val call = ApiBaseService.retrofitDataClient?.create(ApiService::class.java)?.getDataClient(token, userId, trainer_id)
        call?.enqueue(object : Callback<ClientResponse> {
            override fun onResponse(call: Call<ClientResponse>, response: Response<ClientResponse>) {
                if (response.body() != null) {
                    callback.onSuccess(response.body()!!)
                } else {
                    callback.onError(Exception("An unknown error has happened from server."))
                }
            }

            override fun onFailure(
                call: Call<ClientResponse>,
                t: Throwable
            ) {
                // The Throwable is neither logged nor forwarded to the caller.
                callback.onError(Exception("An unknown error has happened from server."))
            }
        })
    }
}
