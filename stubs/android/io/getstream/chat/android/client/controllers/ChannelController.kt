// Stand-in for Stream Chat Android client 1.x (io.getstream.chat.android.client): channel operations against ChatService.
package io.getstream.chat.android.client.controllers

import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.ChatService
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.call.Call
import io.getstream.chat.android.client.errors.ChatError
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.utils.Result
import java.util.Date

class ChannelController(private val client: ChatClient, val channelType: String, val channelId: String) {

    val cid = "$channelType:$channelId"

    fun query(request: QueryChannelRequest): Call<Channel> = Call {
        if (client.getCurrentUser() == null) Result.error(notConnected())
        else Result.success(Channel(cid, ChatService.query(cid, request.messagesLimit, client.takeIf { request.watch })))
    }

    fun sendMessage(message: Message): Call<Message> = Call {
        val user = client.getCurrentUser()
        if (user == null) Result.error(notConnected())
        else {
            // Fills in the caller's own Message and returns that same object, while the library
            // returns the message parsed from the server's reply.
            message.user = user
            message.cid = cid
            message.createdAt = Date()
            ChatService.send(cid, message)
            Result.success(message)
        }
    }

    fun stopWatching(): Call<Unit> = Call {
        ChatService.stopWatching(cid, client)
        Result.success(Unit)
    }

    private fun notConnected() = ChatError("Client is not connected: call setUser first")
}
