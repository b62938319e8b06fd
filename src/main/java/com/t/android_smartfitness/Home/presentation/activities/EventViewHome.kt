/*
 * Event that wraps one ChangeInHome value naming which home part changed.
 */
package com.t.android_smartfitness.Home.presentation.activities

data class EventViewHome(
    val change : ChangeInHome
    )
