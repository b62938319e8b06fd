/*
 * Fetches the signed-in client's chat identity and hands it back as a Client through a callback.
 * The stored client token is passed to CloudStorage.getTokenChat. When the response carries a chat
 * token, a Client is built from the user and profile fields and sent to the callback. On error the
 * failure is only logged and the callback is not called.
 */
package com.t.android_smartfitness.Chat.data

import android.util.Log
import com.t.android_smartfitness.Common.data.BaseDataService
import com.t.android_smartfitness.Common.modules.CommonModule
import com.t.android_smartfitness.Common.presentation.utils.ConstantsKey
import com.t.android_smartfitness.Home.data.cloud.CloudStorage
import com.t.android_smartfitness.Home.data.cloud.models.AuthTokenResponse
import com.t.android_smartfitness.Home.presentation.Client
import com.t.android_smartfitness.Session.data.ClientDataService

class ChatDataService: BaseDataService() {

    val cloud = CloudStorage()
    val clientDataService = ClientDataService()

    fun getDataClient(callback: CommonModule.CompletionBlock<Client>) {

        // The token is read from ClientDataService on each call, so it reflects whatever token
        // that service currently holds.
        val token = clientDataService.token
        cloud.getTokenChat(token, object : CommonModule.CompletionBlock<AuthTokenResponse> {
            override fun onSuccess(result: AuthTokenResponse) {
                // A Client is produced only when a stream chat token is present; otherwise the
                // callback receives nothing.
                if (result.user.profile.stream_chat_token != null) {
                    // Takes the user id, the chat token and the first name; the other three
                    // arguments are empty strings.
                    val client = Client(
                        result.user._id, "", result.user.profile.stream_chat_token,
                        result.user.profile.firstName, "",""
                    )
                    callback.onSuccess(client)
                }
            }

            override fun onError(error: Exception) {
                Log.e(ConstantsKey.APP_TAG, "ERROR$error")
            }

        })
    }
}
