// Stand-in for the SDK's partner talk module: a friend, and the paging context of a friends request.
package com.kakao.sdk.partner.talk.model

import android.net.Uri
import com.kakao.sdk.talk.model.FriendOrder
import com.kakao.sdk.talk.model.Order

class PartnerFriend(
    val uuid: String,
    val profileNickname: String?,
    val profileThumbnailImage: String?,
    val favorite: Boolean,
    val talkOs: String?
)

enum class FriendType { KAKAO_TALK }

enum class FriendFilter { NONE, INVITABLE, REGISTERED }

class PartnerFriendsContext(
    val offset: Int? = null,
    val limit: Int? = null,
    val order: Order? = null,
    val friendType: FriendType? = null,
    val friendFilter: FriendFilter? = null,
    val friendOrder: FriendOrder? = null,
    val countryCodes: List<String>? = null
) {
    /** Reads the request's fields back from the query of a page's afterUrl. */
    constructor(afterUrl: String) : this(Uri.parse(afterUrl))

    private constructor(url: Uri) : this(
        url.getQueryParameter("offset")?.toInt(),
        url.getQueryParameter("limit")?.toInt(),
        url.getQueryParameter("order")?.let { Order.valueOf(it) },
        url.getQueryParameter("friend_type")?.let { FriendType.valueOf(it) },
        url.getQueryParameter("friend_filter")?.let { FriendFilter.valueOf(it) },
        url.getQueryParameter("friend_order")?.let { FriendOrder.valueOf(it) },
        url.getQueryParameter("country_codes")?.split(",")
    )
}
