// Stand-in for Stream Chat Android client 1.x (io.getstream.chat.android.client): an event such as "message.new".
package io.getstream.chat.android.client.events

import io.getstream.chat.android.client.models.Message

class ChatEvent(val type: String, val message: Message)
