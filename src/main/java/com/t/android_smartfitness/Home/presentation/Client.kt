/*
 * Client identity and profile data; only the chat token is nullable.
 */
package com.t.android_smartfitness.Home.presentation

data class Client(
    val id : String,
    val trainer_id : String,
    val token_stream_chat : String?,
    val firstName :String,
    val lastName : String,
    val imageProfile : String
)
