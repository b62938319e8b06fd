/*
 * Holds the welcome text for new clients, a single non-null string.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class Bio(
    val newClientWelcome: String,
)
