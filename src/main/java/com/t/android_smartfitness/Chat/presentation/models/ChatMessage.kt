/*
 * Data holder for one chat message, tagged with its sender and date.
 */
package com.t.android_smartfitness.Chat.presentation.models

data class ChatMessage(
    val message : String,
    val isFromTrainer : Boolean,
    val dateMessage : String
)
