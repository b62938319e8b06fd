/*
 * Describes a client profile: names, chat and auth tokens, subscription flag, media assets and an
 * optional dob string.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class ProfileClient(
    val firstName: String,
    val lastName: String,
    val stream_chat_token: String?,
    val menud_auth_token: String,
    val subscribed: Boolean,
    val mediaAssets: MediaAssetsClient,
    val dob : String?
){
    override fun toString(): String {
        // The dob field is not included in this output.
        return "firstName=$firstName, lastName=$lastName, stream_chat_token=$stream_chat_token, menud_auth_token=$menud_auth_token" +
                "subscribed=$subscribed, mediaAssets=$mediaAssets"
    }
}
