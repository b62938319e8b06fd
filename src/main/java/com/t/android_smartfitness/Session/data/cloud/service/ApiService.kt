/*
 * Declares the Retrofit HTTP endpoints the app calls for auth, client data, sign-up, scheduled
 * check-ins, passwords and onboarding. Each method only builds a Call, and no request goes out
 * until the caller executes or enqueues it. Endpoints that need a session take it in a "token"
 * header, and the rest send only a JSON body.
 */
package com.t.android_smartfitness.Session.data.cloud.service

import com.google.gson.JsonObject
import com.t.android_smartfitness.Home.data.cloud.models.AuthTokenResponse
import com.t.android_smartfitness.Home.data.cloud.models.ClientResponse
import com.t.android_smartfitness.Session.data.cloud.models.CheckinResponse
import com.t.android_smartfitness.Session.data.cloud.models.LoginResponse
import com.t.android_smartfitness.Session.data.cloud.models.SignUpResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    @POST("auth/token")
    fun authToken(@Header("token") token: String?): Call<AuthTokenResponse>

    @POST("auth/login")
    fun login(@Body credentials: JsonObject): Call<LoginResponse>

    @GET("client/{clientID}")
    fun getDataClient(
        @Header("token") token: String?,
        @Path("clientID") clientID: String,
        @Query("trainer_id") trainer_id: String
    ): Call<ClientResponse>

    @PUT("client/signup")
    fun signUp(@Body registerData: JsonObject): Call<SignUpResponse>

    @PUT("client/{clientID}/scheduledCheckIn/{scheduledCheckIn}")
    fun updateCheckIn(
        @Header("token") token: String?,
        @Path("clientID") clientID: String,
        @Path("scheduledCheckIn") scheduledCheckInID: String,
        @Body responseUpdate: JsonObject
    ): Call<CheckinResponse>

    /**
     * This uses the same path as updateCheckIn with /complete added, and it sends no body. The
     * result stays a raw JsonObject for the caller to read.
     */
    @PUT("client/{clientID}/scheduledCheckIn/{scheduledCheckIn}/complete")
    fun completeCheckIn(
        @Header("token") token: String?,
        @Path("clientID") clientID: String,
        @Path("scheduledCheckIn") scheduledCheckInID: String
    ): Call<JsonObject>

    @GET("client/{clientID}/scheduledCheckIn/{scheduledCheckInID}/start")
    fun startCheckin(
        @Header("token") token: String?,
        @Path("clientID") clientID: String,
        @Path("scheduledCheckInID") scheduledCheckInID: String
    ): Call<CheckinResponse>

    @POST("auth/changePassword/client")
    fun changePassword(
        @Header("token") token: String?,
        @Body dataRequest: JsonObject
    ): Call<JsonObject>

    @POST("auth/reset/client")
    fun forgotPassword(@Body json: JsonObject): Call<JsonObject>

    @PUT("client/{clientID}")
    fun validateOnboarding(
        @Header("token") token: String?,
        @Path("clientID") clientID: String,
        @Query("trainer_id") trainer_id: String,
        @Body data: JsonObject
    ): Call<JsonObject>
}
