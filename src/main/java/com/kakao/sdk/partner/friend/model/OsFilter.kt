/*
 * Keeps friends by their talk operating system: all, Android or iOS.
 */
package com.kakao.sdk.partner.friend.model

enum class OsFilter { ALL, ANDROID, IOS }
