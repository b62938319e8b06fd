// Stand-in for Stream Chat Android client 1.x (io.getstream.chat.android.client): chat models.
package io.getstream.chat.android.client.models

import java.util.Date

class User(var id: String = "") {
    var extraData: MutableMap<String, Any> = mutableMapOf()
}

class Message {
    var id: String = ""
    var cid: String = ""
    var text: String = ""
    var user: User = User()
    var createdAt: Date? = null
}

class Channel(val cid: String, val messages: List<Message>)
