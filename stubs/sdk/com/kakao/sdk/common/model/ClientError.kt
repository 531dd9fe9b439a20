// Stand-in for the SDK's common module: the error types the picker reports through.
package com.kakao.sdk.common.model

open class KakaoSdkError(msg: String) : RuntimeException(msg)

class ClientError(val reason: ClientErrorCause, val msg: String = reason.toString()) : KakaoSdkError(msg)

enum class ClientErrorCause { BadParameter, Cancelled, Unknown }
