// Stand-in for Stream Chat Android client 1.x (io.getstream.chat.android.client): connection listeners.
package io.getstream.chat.android.client.socket

import io.getstream.chat.android.client.errors.ChatError
import io.getstream.chat.android.client.models.User

open class SocketListener

abstract class InitConnectionListener {
    open fun onSuccess(data: ConnectionData) {}
    open fun onError(error: ChatError) {}

    class ConnectionData(val user: User, val connectionId: String)
}
