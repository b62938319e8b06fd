/*
 * Pairs a profile image value with the initials to show instead.
 */
package com.t.android_smartfitness.Chat.presentation.models

data class ProfileImgOrInitials(
    val imgProfile : String,
    val initials : String
)
