// Stand-in for Stream Chat Android client 1.x (io.getstream.chat.android.client): the outcome of a Call.
package io.getstream.chat.android.client.utils

import io.getstream.chat.android.client.errors.ChatError

class Result<T> private constructor(private val value: T?, private val chatError: ChatError?) {

    val isSuccess: Boolean get() = chatError == null

    fun data(): T = value ?: throw IllegalStateException("Result has no data: $chatError")

    fun error(): ChatError = chatError ?: throw IllegalStateException("Result is a success")

    companion object {
        fun <T> success(value: T) = Result(value, null)
        fun <T> error(error: ChatError) = Result<T>(null, error)
    }
}
