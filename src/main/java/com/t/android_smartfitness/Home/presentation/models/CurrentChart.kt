/*
 * A chart reading and its imperial flag, defaulting to false and zero.
 */
package com.t.android_smartfitness.Home.presentation.models

data class CurrentChart (
    val isImperial: Boolean = false,
    val value: Int =  0
)
