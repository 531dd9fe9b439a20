/*
 * Screen orientation the picker requests: automatic, portrait or landscape.
 */
package com.kakao.sdk.partner.friend.model

enum class PickerOrientation { AUTO, PORTRAIT, LANDSCAPE }
