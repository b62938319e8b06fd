package com.t.android_smartfitness.Common.data.cloud.service

import com.t.android_smartfitness.Common.presentation.utils.Constants
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiBaseService {
    companion object {
        /**
         * Each call builds a new Retrofit instance, and all three parse JSON with Gson. Retrofit
         * rejects a base URL that does not end with "/".
         */
        fun getRetrofit(): Retrofit {
            return  Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASEURL())
                .build()
        }

        fun getRetrofitProfile(): Retrofit {
            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://s3.amazonaws.com/")
                .build()
        }

        fun getRetrofitDataClient(): Retrofit {
            return Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl("https://client-data.example/")
                .build()
        }
    }
}
