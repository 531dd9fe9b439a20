// Stand-in for the SDK's auth module: sign-in is not rebuilt, so requests go out as they are.
package com.kakao.sdk.auth.network

import com.kakao.sdk.network.ApiFactory
import retrofit2.Retrofit

val ApiFactory.kapiWithOAuth: Retrofit get() = kapi
