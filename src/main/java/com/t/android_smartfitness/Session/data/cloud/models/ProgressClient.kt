/*
 * Pairs a client's initial measurements with their goal measurements, both the same type.
 */
package com.t.android_smartfitness.Session.data.cloud.models

data class ProgressClient(
     val initial: ProgressInitialClient,
     val goals: ProgressInitialClient
)
