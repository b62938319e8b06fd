/*
 * Wraps a DataClient; client starts null and has no constructor parameter or setter.
 */
package com.t.android_smartfitness.Home.data.cloud.models

class ClientResponse {

        val client: DataClient? = null

        override fun toString(): String {
            return "client=$client"
        }
}
