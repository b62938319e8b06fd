/*
 * Builds Retrofit clients for three base URLs, each with Gson conversion and with callbacks
 * delivered on the main thread. The properties are getters that call the builder functions, so
 * every read creates a new Retrofit instance instead of reusing one.
 */
package com.t.android_smartfitness.Common.data.cloud.service

import android.os.Handler
import android.os.Looper
import com.t.android_smartfitness.Common.presentation.BaseApplication
import com.t.android_smartfitness.Common.presentation.utils.Constants
import com.t.android_smartfitness.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiBaseService {
    companion object {
        val retrofit: Retrofit? @JvmName("retrofit") get() = getRetrofit()
        val retrofitProfile: Retrofit? @JvmName("retrofitProfile") get() = getRetrofitProfile()
        val retrofitDataClient: Retrofit? @JvmName("retrofitDataClient") get() = getRetrofitDataClient()

        // Callbacks run on the main thread, as Retrofit does on a device.
        private val mainThread = java.util.concurrent.Executor { Handler(Looper.getMainLooper()).post(it) }

        fun getRetrofit(): Retrofit {
            return  Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread)
                .baseUrl(Constants.BASEURL())
                .build()
        }

        /**
         * The profile and data-client URLs come from string resources through
         * BaseApplication.instance, so the application must exist before this is called. Retrofit
         * rejects a base URL that does not end in '/'.
         */
        fun getRetrofitProfile(): Retrofit {
            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread)
                .baseUrl(BaseApplication.instance.getString(R.string.s3_url))
                .build()
        }

        fun getRetrofitDataClient(): Retrofit {
            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread)
                .baseUrl(BaseApplication.instance.getString(R.string.data_client_url))
                .build()
        }
    }
}
