/*
 * Wraps the Home API: each method enqueues an asynchronous Retrofit call on `service` and turns
 * the outcome into exactly one `onSuccess` or `onError` on the caller's CompletionBlock. Transport
 * failures (`onFailure`) become a fixed generic exception, and the Throwable is at most logged.
 * Responses without a parsed body become a second generic exception. `startWorkout` differs from
 * the others: it sends a JSON body and reports the caller's own id, not the server's reply.
 */
package com.t.android_smartfitness.Home.data.cloud

import android.util.Log
import com.google.gson.JsonObject
import com.t.android_smartfitness.Common.data.cloud.service.ApiBaseService
import com.t.android_smartfitness.Common.data.cloud.service.BaseCloudStorage
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Home.data.cloud.models.AuthTokenResponse
import com.t.android_smartfitness.Home.data.cloud.models.HomeResponse
import com.t.android_smartfitness.Home.data.cloud.models.ProgressOverView
import com.t.android_smartfitness.Home.data.cloud.service.ApiServiceHome
import com.t.android_smartfitness.Workout.data.cloud.models.StartWorkoutResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * `service` defaults to an ApiServiceHome built from the shared `ApiBaseService.retrofit`, and a
 * caller can pass its own instead. Both are nullable, so when either is null every method's `?.`
 * chain sends nothing and invokes no callback.
 */
class CloudStorage(val service: ApiServiceHome? = ApiBaseService.retrofit?.create(ApiServiceHome::class.java)) :
    BaseCloudStorage() {
    fun getDataHome(
        token: String,
        dateToday: String,
        callback: CommonModule.CompletionBlock<HomeResponse>
    ) {
        // `enqueue` returns at once, and the result reaches one of the two overrides below later,
        // on Retrofit's callback executor.
        service?.getDataHome(token, dateToday)?.enqueue(object : Callback<HomeResponse> {
            override fun onFailure(call: Call<HomeResponse>, t: Throwable) {
                // The Throwable is dropped, so callers cannot tell a timeout from a parse or
                // connection failure.
                callback.onError(Exception("An unknown error has happened from server.."))
            }

            override fun onResponse(call: Call<HomeResponse>, response: Response<HomeResponse?>) {
                // Retrofit leaves `body()` null for non-2xx responses and for bodies it could not
                // convert, so both cases take the error branch.
                var homeResponse = response.body()
                if (homeResponse == null) {
                    callback.onError(Exception("Unknown error from server."))
                } else {
                    if (response.code() > 200) {
                        callback.onError(Exception("An unknown error has happened from server."))
                    }
                    callback.onSuccess(homeResponse)
                }
            }
        })
    }

    fun authToken(
        token: String,
        callback: CommonModule.CompletionBlock<AuthTokenResponse>
    ) {
        service?.authToken(token)?.enqueue(object : Callback<AuthTokenResponse> {
            override fun onResponse(
                call: Call<AuthTokenResponse>,
                response: Response<AuthTokenResponse>
            ) {
                // A null body (including non-2xx responses) is reported as an error.
                if (response.body() != null) {
                    // `body()` is read twice here, and both reads return the same
                    // already-converted object.
                    callback.onSuccess(response.body()!!)
                } else {
                    callback.onError(Exception("Unknown error from server."))
                }
            }

            override fun onFailure(call: Call<AuthTokenResponse>, t: Throwable) {
                // The failure is logged under the tag "ERROR" and then reported with the same
                // fixed message as the other methods.
                Log.e("ERROR", t.toString())
                callback.onError(Exception("An unknown error has happened from server.."))
            }
        })
    }

    fun startWorkout(
        token: String,
        programDay_id: String,
        callback: CommonModule.CompletionBlock<String>
    ) {
        val data = JsonObject()
        // Builds a JSON body such as {"programDay_id":"42"} for the id passed in.
        data.addProperty("programDay_id", programDay_id)

        service?.startWorkout(token, data)?.enqueue(object : Callback<StartWorkoutResponse> {
            override fun onResponse(
                call: Call<StartWorkoutResponse>,
                response: Response<StartWorkoutResponse>
            ) {
                // Success passes back the `programDay_id` argument, for example "42", rather than
                // any field of StartWorkoutResponse.
                if (response.body() != null) {
                    callback.onSuccess(programDay_id)
                } else {
                    // Every null body, whether from an error status or an empty reply, is reported
                    // with the message "Rest Day".
                    callback.onError(Exception("Rest Day"))
                }
            }

            override fun onFailure(call: Call<StartWorkoutResponse>, t: Throwable) {
                callback.onError(Exception("An unknown error has happened from server.."))
            }
        })
    }

    fun getProgress(
        token: String,
        dateToday: String,
        callback: CommonModule.CompletionBlock<ProgressOverView>
    ) {
        // `dateToday` is passed through unchanged, so the caller chooses its format, as in
        // `getDataHome`.
        service?.getProgress(token, dateToday)?.enqueue(object : Callback<ProgressOverView> {
            override fun onResponse(
                call: Call<ProgressOverView>,
                response: Response<ProgressOverView>
            ) {
                // A null body (including non-2xx responses) is reported as an error.
                if (response.body() != null) {
                    callback.onSuccess(response.body()!!)
                } else {
                    callback.onError(Exception("Unknown error from server."))
                }
            }

            override fun onFailure(call: Call<ProgressOverView>, t: Throwable) {
                callback.onError(Exception("An unknown error has happened from server.."))
            }
        })
    }

    fun getTokenChat(
        token: String,
        callback: CommonModule.CompletionBlock<AuthTokenResponse>
    ) {
        // Calls the same authToken endpoint as authToken(), and reports errors the same way.
        service?.authToken(token)?.enqueue(object : Callback<AuthTokenResponse> {
            override fun onResponse(
                call: Call<AuthTokenResponse>,
                response: Response<AuthTokenResponse>
            ) {
                if (response.body() != null) {
                    callback.onSuccess(response.body()!!)
                } else {
                    callback.onError(Exception("Unknown error from server."))
                }
            }

            override fun onFailure(call: Call<AuthTokenResponse>, t: Throwable) {
                Log.e("ERROR", t.toString())
                callback.onError(Exception("An unknown error has happened from server.."))
            }
        })
    }
}
