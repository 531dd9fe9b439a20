/*
 * Friend filter choices for the picker: none, invitable or registered.
 */
package com.kakao.sdk.partner.friend.model

enum class PickerFriendFilter { NONE, INVITABLE, REGISTERED }
