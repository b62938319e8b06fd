// Stand-in for Stream Chat Android client 1.x (io.getstream.chat.android.client): channel query options.
package io.getstream.chat.android.client.api.models

class QueryChannelRequest {
    var messagesLimit = 30
        private set
    var watch = false
        private set

    fun withMessages(limit: Int) = apply { messagesLimit = limit }

    fun withWatch() = apply { watch = true }
}
