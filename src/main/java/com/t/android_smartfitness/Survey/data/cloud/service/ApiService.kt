package com.t.android_smartfitness.Survey.data.cloud.service

import com.google.gson.JsonObject
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/*
 we use as data sources from an Api Service and we create as routing definition with annotation for
 request in server.
 First we declare RequestType method, second Endpoint and data for to payload to request.
 */
interface ApiService {

    /**
     * Multipart form upload in which each field is its own part. The file part name closes the
     * quoted name and appends a filename, so its header reads name="file"; filename="photo.png".
     */
    @POST("org-000000000000000000000000")
    @Multipart
    fun upload(
        @Part("key") key : RequestBody,
        @Part("bucket") bucket : RequestBody,
        @Part("X-Amz-Algorithm") amzAlg: RequestBody,
        @Part("X-Amz-Credential") amzCred: RequestBody,
        @Part("X-Amz-Date") amzDate: RequestBody,
        @Part("X-Amz-Security-Token") amzToken: RequestBody,
        @Part("Policy") policy: RequestBody,
        @Part("X-Amz-Signature") amzSign: RequestBody,
        @Part("file\"; filename=\"photo.png\" ") file: RequestBody,
    ): Call<JsonObject>

    /**
     * The leading slash resolves this path from the host root of the base URL. The requestType
     * query is fixed, and only the org and trainer ids vary.
     */
    @GET("/org/{org_id}/signedUrl?requestType=clients")
    fun getSignedS3UploadUrl(@Header("token") token: String, @Path("org_id") org_id: String, @Query("trainerId") trainer_id:String): Call<JsonObject>

    /**
     * This relative path resolves against the base URL path. The token goes in a header named
     * "token", not in the query.
     */
    @PUT("client/{clientID}")
    fun sendDataSurvey(@Header("token") token: String, @Body body: JsonObject, @Path("clientID") client_id:String, @Query("trainer_id") trainer_id: String) : Call<JsonObject>

}
