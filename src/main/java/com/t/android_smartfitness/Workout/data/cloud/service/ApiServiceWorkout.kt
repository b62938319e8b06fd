/*
 * Declares the Retrofit endpoints for a workout: loading a program day, starting a workout,
 * reporting moves to a new exercise and sending final feedback. Each method sends the session
 * token in a "token" header and returns an unexecuted Call, so the caller must execute or enqueue
 * it.
 */
package com.t.android_smartfitness.Workout.data.cloud.service

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.t.android_smartfitness.Workout.data.cloud.models.ProgramResponse
import com.t.android_smartfitness.Workout.data.cloud.models.StartWorkoutResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiServiceWorkout {

    /**
     * Puts the day id in the path and adds org_id, trainer_id and user_id as query parameters.
     */
    @GET("program/day/{programWorkout_id}")
    fun getDataWorkout(@Header("token")token:String, @Path("programWorkout_id") programWorkoutId:String,
                       @Query("org_id") org_id:String,
                       @Query("trainer_id") trainer_id:String,
                       @Query("user_id") user_id:String):Call<ProgramResponse>
    /**
     * Sends the JSON body unchanged and returns the reply as a plain JsonObject.
     */
    @PUT("client/updateCurrentWorkout")
    fun didJumpToNewExercise(@Header("token") token:String, @Body body: JsonElement):Call<JsonObject>
    /**
     * The map body is serialized by the configured converter. Retrofit refuses the wildcard Kotlin
     * writes for Map<String, Any>, hence @JvmSuppressWildcards.
     */
    @PUT("client/completeWorkout")
    fun sendFinalFeedbackToServer(@Header("token") token:String, @Body body: Map<String, @JvmSuppressWildcards Any>):Call<JsonObject>
    /**
     * Only this endpoint maps its reply to a typed model.
     */
    @PUT("client/startWorkout")
    fun startWorkout(@Header("token") token:String, @Body body:JsonObject):Call<StartWorkoutResponse>
}
