/*
 * Retrofit endpoints for home data, progress, workout start and token auth; each method only
 * builds a Call, which sends nothing until the caller executes or enqueues it.
 */
package com.t.android_smartfitness.Home.data.cloud.service

import com.google.gson.JsonObject
import com.t.android_smartfitness.Home.data.cloud.models.AuthTokenResponse
import com.t.android_smartfitness.Home.data.cloud.models.HomeResponse
import com.t.android_smartfitness.Home.data.cloud.models.ProgressOverView
import com.t.android_smartfitness.Workout.data.cloud.models.StartWorkoutResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface ApiServiceHome {



    /**
     * The token goes in a header named token and today becomes the today query parameter; Retrofit
     * skips the header when token is null.
     */
    @GET("client/homeOverview")
    fun getDataHome(
        @Header("token") token: String?,
        @Query("today") today : String
    ) : Call<HomeResponse>

    @GET("client/progressDetails")
    fun getProgress(
        @Header("token") token: String,
        @Query("today") today : String
    ) : Call<ProgressOverView>

    /**
     * The JsonObject is written as the PUT request body by the configured converter.
     */
    @PUT("client/startWorkout")
    fun startWorkout(
        @Header("token") token: String?,
        @Body body: JsonObject
    ) : Call<StartWorkoutResponse>

    @POST("auth/token")
    fun authToken(@Header("token") token: String?) : Call<AuthTokenResponse>
}
