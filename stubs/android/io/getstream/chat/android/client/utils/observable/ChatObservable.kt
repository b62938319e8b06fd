// Stand-in for Stream Chat Android client 1.x (io.getstream.chat.android.client): the client's event stream.
package io.getstream.chat.android.client.utils.observable

import io.getstream.chat.android.client.events.ChatEvent

class ChatObservable internal constructor() {
    private val listeners = ArrayList<(ChatEvent) -> Unit>()

    fun subscribe(listener: (ChatEvent) -> Unit): Subscription {
        listeners.add(listener)
        return object : Subscription {
            override fun unsubscribe() {
                listeners.remove(listener)
            }
        }
    }

    internal fun emit(event: ChatEvent) {
        listeners.toList().forEach { it(event) }
    }
}

interface Subscription {
    fun unsubscribe()
}
