// Stand-in for Stream Chat Android client 1.x (io.getstream.chat.android.client): an error reported by the client.
package io.getstream.chat.android.client.errors

class ChatError(message: String) : Throwable(message)
