// Stand-in for Stream Chat Android client 1.x (io.getstream.chat.android.client): a request run when enqueued, answered on the main thread.
package io.getstream.chat.android.client.call

import io.getstream.chat.android.client.ChatService
import io.getstream.chat.android.client.utils.Result

class Call<T>(private val work: () -> Result<T>) {
    fun enqueue(callback: (Result<T>) -> Unit) {
        ChatService.post { callback(work()) }
    }
}
