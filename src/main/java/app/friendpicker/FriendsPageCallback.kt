/*
 * Handles the result of each fetched page and moves the paging loop forward. Each page is appended
 * to the shared cache, and a page with an afterUrl starts the fetch of the next page. On the last
 * page the caller's callback receives null, and an error on any page ends the loop.
 */
package app.friendpicker

import com.kakao.sdk.partner.friend.model.PickerFriendFilter
import com.kakao.sdk.partner.friend.network.model.PickerFriends
import com.kakao.sdk.partner.talk.model.PartnerFriend
import com.kakao.sdk.partner.talk.model.PartnerFriendsContext

class FriendsPageCallback(
    private val callback: (Throwable?) -> Unit,
    private val friendFilter: PickerFriendFilter,
    private val countryCodes: List<String>?
) : (PickerFriends<PartnerFriend>?, Throwable?) -> Unit {
    override fun invoke(friends: PickerFriends<PartnerFriend>?, error: Throwable?) {
        if (error != null) {
            callback.invoke(error)
        } else if (friends != null) {
            FriendPickerManager.cachedFriends.addAll(friends.friends.elements)
            if (friends.friends.afterUrl == null) {
                callback.invoke(null)
                FriendPickerManager.me = friends.me
            } else {
                // More pages remain: continue from the next page's URL
                FriendPickerManager.pagingContext = PartnerFriendsContext(friends.friends.afterUrl!!)
                // pagingContext is non-null now, so loadFriends reuses this afterUrl context
                // instead of rebuilding one from the filter.
                FriendPickerManager.loadFriends(friendFilter = friendFilter, countryCodes, callback)
            }
        }
    }

}
