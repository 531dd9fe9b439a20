/*
 * Picker theme: AUTO, or LIGHT and DARK forcing day or night.
 */
package com.kakao.sdk.partner.friend.model

enum class ViewAppearance { AUTO, LIGHT, DARK }
