package com.kakao.sdk.partner.friend.network.model

/**
 * One page of the friends API: its friends, the URL of the next page (null on the last), and me.
 */
class PickerFriends<T>(val friends: Friends<T>, val me: Me?) {
    /**
     * Gson fills these by field name, so the names must match the JSON keys.
     */
    class Friends<T>(val elements: List<T>, val afterUrl: String?)
}
