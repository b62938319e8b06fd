package com.t.android_smartfitness.Common.presentation.utils

import com.squareup.otto.Bus

/**
 * One Bus shared by every screen, so a post reaches all registered subscribers.
 */
object BusProvider {
    private val bus = Bus()

    fun getInstance(): Bus = bus
}
