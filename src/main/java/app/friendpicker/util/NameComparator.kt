package app.friendpicker.util

import com.kakao.sdk.partner.friend.model.Item

/**
 * Orders users by nickname, ignoring case; a null nickname goes last.
 */
class NameComparator : Comparator<Item.User> by compareBy(nullsLast(String.CASE_INSENSITIVE_ORDER), { it.nickname })
