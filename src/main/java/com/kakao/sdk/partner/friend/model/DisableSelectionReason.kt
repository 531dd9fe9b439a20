/*
 * Reasons a friend row can be made unpickable; only MSG_BLOCKED.
 */
package com.kakao.sdk.partner.friend.model

enum class DisableSelectionReason { MSG_BLOCKED }
