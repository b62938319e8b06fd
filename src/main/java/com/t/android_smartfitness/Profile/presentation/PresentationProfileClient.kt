/*
 * Immutable holder of profile values, with weight and goalWeight as Ints while height is kept as
 * three strings.
 */
package com.t.android_smartfitness.Profile.presentation

data class PresentationProfileClient(
    val firstName: String,
    val lastName: String,
    val image: String,
    val email: String,
    val weight: Int,
    val feetInches: String,
    val goalWeight: Int,
    val dob: String,
    val inches: String,
    val feet: String
)
