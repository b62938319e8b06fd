/*
 * Body measurement set where each of the six metrics is nullable, so any may be absent.
 */
package com.t.android_smartfitness.Session.data.cloud.models

data class ProgressInitialClient (

    val weight: ValuesProgress?,
    val height: ValuesProgress?,
    val chest: ValuesProgress?,
    val hip: ValuesProgress?,
    val waist: ValuesProgress?,
    val bmi: ValuesProgress?

)
