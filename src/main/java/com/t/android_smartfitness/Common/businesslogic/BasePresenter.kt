/*
 * Gives every presenter its own BaseDataService and holds an app-wide Context in a companion
 * field, which stays null until initialize is called.
 */
package com.t.android_smartfitness.Common.businesslogic

import android.annotation.SuppressLint
import android.content.Context
import com.t.android_smartfitness.Common.data.BaseDataService

open class BasePresenter {
    val baseDataService = BaseDataService()

    companion object {
        @SuppressLint("StaticFieldLeak")
        var contextApp: Context? = null

        fun initialize(context: Context) {
            contextApp = context
        }
    }
}
