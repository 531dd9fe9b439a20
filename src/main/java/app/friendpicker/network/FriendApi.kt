/*
 * Retrofit description of the friends endpoint. Each argument becomes one query parameter of GET
 * v1/friends. The call yields one page as PickerFriends of PartnerFriend, whose afterUrl leads to
 * the next page.
 */
package app.friendpicker.network

import com.kakao.sdk.partner.friend.network.model.PickerFriends
import com.kakao.sdk.partner.talk.model.FriendFilter
import com.kakao.sdk.partner.talk.model.FriendType
import com.kakao.sdk.partner.talk.model.PartnerFriend
import com.kakao.sdk.talk.model.FriendOrder
import com.kakao.sdk.talk.model.Order
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface FriendApi {
    /**
     * Retrofit drops a query parameter whose argument is null, and sends enums by their name.
     */
    @GET("v1/friends")
    fun fetchFriends(
        @Query("friend_type") friendType: FriendType?,
        @Query("friend_filter") friendFilter: FriendFilter?,
        @Query("friend_order") friendOrder: FriendOrder?,
        @Query("offset") offset: Int?,
        @Query("limit") limit: Int?,
        @Query("order") order: Order?,
        @Query("country_codes") countryCodes: String?
    ): Call<PickerFriends<PartnerFriend>>
}
