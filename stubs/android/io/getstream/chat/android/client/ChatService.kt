// Stand-in for the Stream Chat server: in-process channels shared by every ChatClient of the app; used on the main thread only.
package io.getstream.chat.android.client

import android.os.Handler
import android.os.Looper
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.models.Message

internal object ChatService {

    private class ChannelState {
        val messages = ArrayList<Message>()
        val watchers = LinkedHashSet<ChatClient>()
    }

    private val handler = Handler(Looper.getMainLooper())
    private val channels = HashMap<String, ChannelState>()
    private var lastId = 0L

    fun post(block: () -> Unit) {
        handler.post(block)
    }

    fun newConnectionId() = "connection-${++lastId}"

    /** Forgets every channel and watcher, as a fresh server would. */
    fun reset() {
        channels.clear()
    }

    /** The latest [limit] messages of the channel, oldest first. */
    fun query(cid: String, limit: Int, watcher: ChatClient?): List<Message> {
        val channel = channels.getOrPut(cid) { ChannelState() }
        if (watcher != null) channel.watchers.add(watcher)
        return channel.messages.takeLast(limit)
    }

    fun stopWatching(cid: String, watcher: ChatClient) {
        channels[cid]?.watchers?.remove(watcher)
    }

    /** Stores the message and sends "message.new" to every client watching the channel. */
    fun send(cid: String, message: Message) {
        val channel = channels.getOrPut(cid) { ChannelState() }
        if (message.id.isEmpty()) message.id = "message-${++lastId}"
        channel.messages.add(message)
        channel.watchers.forEach { it.deliver(ChatEvent("message.new", message)) }
    }
}
