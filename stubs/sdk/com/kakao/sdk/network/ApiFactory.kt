// Stand-in for the SDK's network module: a Retrofit with Gson on the base URL of the system property
// "sdk.api.url", calling back on the main looper as Retrofit does on a device.
package com.kakao.sdk.network

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiFactory {
    val kapi: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(System.getProperty("sdk.api.url")!!)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .build()
    }
}
