/*
 * Wraps the client's ProgressClient from the session models; progress is non-null, and toString
 * matches the generated data-class format.
 */
package com.t.android_smartfitness.Home.data.cloud.models

import com.t.android_smartfitness.Session.data.cloud.models.ProgressClient

data class DataClient(
    val progress: ProgressClient
){
        override fun toString(): String {
            return "DataClient(progress=$progress)"
        }
    }
