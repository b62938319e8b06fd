/*
 * Pairs an integer goal value with a flag marking imperial units.
 */
package com.t.android_smartfitness.Home.data.cloud.models

data class Goal(
    val isImperial: Boolean,
    val value: Int
)
