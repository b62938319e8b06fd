/*
 * Wraps the workout endpoints of a Retrofit service and turns each asynchronous reply into one
 * call on a CompletionBlock or SimpleCallback. Every method only enqueues a request, so results
 * arrive later through the callback rather than as return values. If the service or the returned
 * call is null, the request is skipped and no callback fires at all. Errors reach callers as
 * Exceptions with fixed messages, and a network failure becomes "Error Server" in every method.
 */
package com.t.android_smartfitness.Workout.data.cloud

import android.util.Log

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.t.android_smartfitness.Common.data.cloud.service.ApiBaseService
import com.t.android_smartfitness.Common.data.cloud.service.BaseCloudStorage
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Workout.data.cloud.models.ProgramResponse
import com.t.android_smartfitness.Workout.data.cloud.models.StartWorkoutResponse
import com.t.android_smartfitness.Workout.data.cloud.service.ApiServiceWorkout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CloudStorage :BaseCloudStorage(){
    /**
     * Built once per instance from ApiBaseService.getRetrofit(); it stays null if that returns
     * null, and every method below then does nothing.
     */
    val service: ApiServiceWorkout? = ApiBaseService.getRetrofit()?.create(ApiServiceWorkout::class.java)

    /**
     * Reports success only when a body arrives and no workout in it has an empty circuit list.
     */
    fun getDataWorkout(
        programWorkout_id: String,
        token: String,
        trainer_id: String,
        user_id: String,
        callback: CommonModule.CompletionBlock<ProgramResponse>
    ) {
        // The organisation id comes from Constants and is sent with each request alongside the
        // caller's ids.
        val orgId = Constants.ORG_ID

        service?.let {
            // The service takes the token first, then program, organisation, trainer and user ids,
            // which is not this method's parameter order, so keep the two aligned when either
            // changes.
            it.getDataWorkout(token, programWorkout_id, orgId, trainer_id, user_id)?.enqueue(object :
                Callback<ProgramResponse> {
                override fun onResponse(call: Call<ProgramResponse>, response: Response<ProgramResponse>
                ) {
                    // This is a plain let, so a null body reaches the else branch; Retrofit gives
                    // a null body for a non-success status, so that also ends as "Server Error".
                    response.body().let { programResponse ->
                        if (programResponse != null) {
                            // A null workouts list skips the check and goes straight to onSuccess.
                            programResponse.programDay.workouts?.let {
                                // Workouts are checked in order: with circuit counts 2, 0, 3 the
                                // error fires on the second and the third is never looked at.
                                for (workout in it) {
                                    // A workout with no circuits reports "Rest Day" through
                                    // onError, and then nothing else is reported.
                                    if (workout.circuits.isEmpty()) {
                                        callback.onError(
                                            Exception("Rest Day")
                                        )
                                        // This returns from onResponse itself, not just from the
                                        // loop.
                                        return
                                    }
                                }
                            }
                            callback.onSuccess(programResponse)
                        }
                        else{
                            callback.onError(
                                Exception("Server Error")
                            )
                        }
                    }
                }
                // A transport failure becomes "Error Server".
                override fun onFailure(call: Call<ProgramResponse>, t: Throwable) {
                    // The throwable appears only in the log; callers see only the fixed message.
                    Log.e("Error", t.toString())
                    callback.onError(Exception("Error Server"))
                }
            })
        }
    }

    fun startWorkout(
        token: String,
        programDay_id: String,
        callback: CommonModule.CompletionBlock<StartWorkoutResponse>
    ) {
        // The request body is a JSON object holding the single property programDay_id.
        val body = JsonObject().apply { addProperty("programDay_id", programDay_id) }
        service?.startWorkout(token, body)?.enqueue(object : Callback<StartWorkoutResponse> {
            override fun onResponse(call: Call<StartWorkoutResponse>, response: Response<StartWorkoutResponse>) {
                // A missing body, which includes any non-success status, is reported as "Error
                // Workout".
                response.body()?.let {
                    callback.onSuccess(it)
                } ?: callback.onError(Exception("Error Workout"))
            }

            override fun onFailure(call: Call<StartWorkoutResponse>, t: Throwable) {
                // The throwable is dropped here without being logged.
                callback.onError(Exception("Error Server"))
            }
        })
    }

    /**
     * The caller-built JSON is sent unchanged.
     */
    fun didJumpToNewExercise(
        token: String,
        finalObject: JsonElement,
        callback: CommonModule.SimpleCallback
    ) {
        service?.didJumpToNewExercise(token, finalObject)?.enqueue(object : Callback<JsonObject> {
            // Only a successful status counts as success. The body is only logged.
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                Log.e(ConstantsKey.APP_TAG, "RESPONSE: " + response.body())
                if (response.isSuccessful) callback.onSuccess()
                else callback.onError(Exception("Error Server"))
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.e("ERROR SERVER", t.toString())
                callback.onError(Exception("Error Server"))
            }
        }
        )
    }


    /**
     * The map is handed unchanged to the service, which turns it into the request body.
     */
    fun sendFinalFeedbackToServer(
        token: String,
        finalObject: Map<String, Any>,
        callback: CommonModule.SimpleCallback
    ) {
        service?.sendFinalFeedbackToServer(token, finalObject)?.enqueue(object : Callback<JsonObject> {
            // Only a successful status counts as success; a refusal is reported as an error.
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // Logs the response's string form, not its body.
                Log.e("RESPONSE", "$response OK")
                if (response.isSuccessful) callback.onSuccess()
                else callback.onError(Exception("Error Server"))
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Log.e("ERROR SERVER", t.toString())
                callback.onError(Exception("Error Server"))
            }
        })
    }
}
