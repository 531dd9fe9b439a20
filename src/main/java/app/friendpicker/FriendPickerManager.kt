/*
 * Keeps the friend-loading state in a process-wide singleton and fetches friends one page at a
 * time. loadFriends builds a paging context only when none exists, and fetchFriendPage then sends
 * the request for that page. A FriendsPageCallback appends each page to cachedFriends and calls
 * loadFriends again until no next page is left. Because this state is shared, clear() has to run
 * before any load that should start fresh.
 */
package app.friendpicker

import app.friendpicker.network.FriendApi
import com.kakao.sdk.auth.network.kapiWithOAuth
import com.kakao.sdk.network.ApiFactory
import com.kakao.sdk.partner.friend.model.PickerFriendFilter
import com.kakao.sdk.partner.friend.network.model.Me
import com.kakao.sdk.partner.friend.network.model.PickerFriends
import com.kakao.sdk.partner.talk.model.FriendFilter
import com.kakao.sdk.partner.talk.model.FriendType
import com.kakao.sdk.partner.talk.model.PartnerFriend
import com.kakao.sdk.partner.talk.model.PartnerFriendsContext
import com.kakao.sdk.talk.model.FriendOrder

object FriendPickerManager {

    var pagingContext: PartnerFriendsContext? = null
    var me: Me? = null
    val friendApi: FriendApi = ApiFactory.kapiWithOAuth.create(FriendApi::class.java)
    var cachedFriends: MutableList<PartnerFriend> = mutableListOf()

    /**
     * Forgets me, the cached friends and the paging state, so the next load starts over.
     */
    fun clear() {
        me = null
        cachedFriends.clear()
        pagingContext = null
    }

    fun loadFriends(
        friendFilter: PickerFriendFilter,
        countryCodes: List<String>?,
        callback: (Throwable?) -> Unit
    ) {
        // A non-null context means an earlier paging run has started, so this call's filter and
        // country codes are ignored until clear() resets the context.
        if (pagingContext == null) {
            pagingContext = PartnerFriendsContext(
                limit = 10000,
                friendType = FriendType.KAKAO_TALK,
                friendOrder = FriendOrder.NICKNAME,
                friendFilter = when (friendFilter) {
                    PickerFriendFilter.INVITABLE -> FriendFilter.INVITABLE
                    PickerFriendFilter.REGISTERED -> FriendFilter.REGISTERED
                    else -> FriendFilter.NONE
                },
                countryCodes = countryCodes
            )
        }
        pagingContext?.let {
            fetchFriendPage(
                it,
                FriendsPageCallback(callback, friendFilter, countryCodes)
            )
        }
    }

    fun fetchFriendPage(
        context: PartnerFriendsContext,
        callback: (PickerFriends<PartnerFriend>?, Throwable?) -> Unit
    ) {
        // Country codes go out as one comma-joined string, so ["KR", "JP"] becomes "KR,JP", and a
        // null list stays null.
        friendApi.fetchFriends(
            context.friendType,
            context.friendFilter,
            context.friendOrder,
            context.offset,
            context.limit,
            context.order,
            context.countryCodes?.joinToString(",")
        ).enqueue(FriendsFetchCallback(callback))
    }
}
