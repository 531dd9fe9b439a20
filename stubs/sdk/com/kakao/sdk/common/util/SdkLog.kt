// Stand-in for the SDK's common module: its logger, writing to the Android log.
package com.kakao.sdk.common.util

import android.util.Log

object SdkLog {
    fun e(logged: Any?) {
        Log.e("SdkLog", "$logged")
    }
}
