// Stand-in for Stream Chat Android client 1.x (io.getstream.chat.android.client): a client of the in-process ChatService.
package io.getstream.chat.android.client

import android.content.Context
import io.getstream.chat.android.client.controllers.ChannelController
import io.getstream.chat.android.client.errors.ChatError
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.logger.ChatLogLevel
import io.getstream.chat.android.client.models.User
import io.getstream.chat.android.client.socket.InitConnectionListener
import io.getstream.chat.android.client.socket.SocketListener
import io.getstream.chat.android.client.utils.observable.ChatObservable

class ChatClient private constructor(val apiKey: String, val context: Context, val logLevel: ChatLogLevel) {

    private var currentUser: User? = null
    private val socketListeners = ArrayList<SocketListener>()
    private val observable = ChatObservable()

    /** Connects as user; a blank token fails with a ChatError. */
    fun setUser(user: User, token: String, listener: InitConnectionListener) {
        // Any non-blank token succeeds, with no network; the library instead connects to Stream's
        // servers, which reject an invalid token.
        ChatService.post {
            if (token.isBlank()) {
                listener.onError(ChatError("Connection failed: empty token for user ${user.id}"))
            } else {
                currentUser = user
                listener.onSuccess(InitConnectionListener.ConnectionData(user, ChatService.newConnectionId()))
            }
        }
    }

    fun getCurrentUser(): User? = currentUser

    fun channel(channelType: String, channelId: String) = ChannelController(this, channelType, channelId)

    fun addSocketListener(listener: SocketListener) {
        // Stored only: unlike the library, this stub never calls socket listeners.
        socketListeners.add(listener)
    }

    fun events(): ChatObservable = observable

    internal fun deliver(event: ChatEvent) {
        ChatService.post { observable.emit(event) }
    }

    class Builder(private val apiKey: String, private val appContext: Context) {
        private var logLevel = ChatLogLevel.NOTHING

        fun logLevel(level: ChatLogLevel) = apply { logLevel = level }

        fun build() = ChatClient(apiKey, appContext.applicationContext, logLevel)
    }
}
