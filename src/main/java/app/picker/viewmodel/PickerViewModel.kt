/*
 * Builds the picker's rows from FriendPickerManager's cached friends and publishes them through
 * LiveData. loadItems filters and sorts friends into optional my-profile and favorite sections
 * plus a friend section, search swaps in a filtered view, and updateChecked tracks selections.
 * displayItems, friends and favorites keep the full view between calls, so search and
 * updateChecked only have data after loadItems has run.
 */
package app.picker.viewmodel

import android.app.Application
import android.os.Parcelable
import android.os.ResultReceiver
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.friendpicker.FriendPickerManager
import app.friendpicker.util.NameComparator
import app.friendpicker.util.NicknameMatcher
import com.kakao.sdk.partner.friend.model.DisableSelectionReason
import com.kakao.sdk.partner.friend.model.Item
import com.kakao.sdk.partner.friend.model.OsFilter
import com.kakao.sdk.partner.friend.model.PickerRequestParams
import com.kakao.sdk.partner.talk.model.PartnerFriend
import com.kakao.sdk.v2.partner.friend.R
import java.util.Locale
import kotlin.properties.Delegates

/**
 * Picker ViewModel
 */

class PickerViewModel(
    application: Application,
    val resultReceiver: ResultReceiver,
    val param: Parcelable,
    val isSingle: Boolean,
    val isPopup: Boolean
): AndroidViewModel(application) {

    val items = MutableLiveData<List<Item>>()
    val users = MutableLiveData<List<Item.User>>()
    private val displayItems = arrayListOf<Item>()

    private val friends = arrayListOf<Item.User>() // Item User List
    private val favorites = arrayListOf<Item.User>() // Favorite User List
    private val checkedUsers = arrayListOf<Item.User>() // Checked User List
    val searchActive = MutableLiveData<Boolean>()
    val emptyState = MutableLiveData<Boolean>()

    /**
     * Renaming the JVM setter keeps it from clashing with the public setShowMyProfile function of
     * the same JVM signature; the two fields below use the same approach.
     */
    @set:JvmName("storeShowMyProfile")
    private var showMyProfile by Delegates.notNull<Boolean>()
    @set:JvmName("storeShowFavorite")
    private var showFavorite by Delegates.notNull<Boolean>()
    @set:JvmName("storeOsFilter")
    private var osFilter by Delegates.notNull<OsFilter>()

    var disableReason: DisableSelectionReason? = null

    val nameComparator = NameComparator()
    val appContext = application.applicationContext

    fun getCheckedUsers() = checkedUsers.toMutableList()

    /**
     * Each !! throws if the request left that option null, so construction fails instead of a
     * later read of an unset notNull delegate.
     */
    init {
        (param as PickerRequestParams).let {
            setShowMyProfile(it.showMyProfile!!)
            setShowFavorite(it.showFavorite!!)
            setOsFilter(it.usingOsFilter!!)
            disableReason = it.disableSelectReasons
        }
    }

    fun loadItems() {
        val filterAppliedFriends = mutableListOf<PartnerFriend>()
        for (friend in FriendPickerManager.cachedFriends) {
            // ALL keeps everyone; any other filter keeps a friend only when talkOs equals the
            // constant's name lowercased with Locale.ROOT, so the match does not depend on the
            // device locale.
            val filtered = if(osFilter != OsFilter.ALL) friend.talkOs == osFilter.name.lowercase(Locale.ROOT) else true
            if(filtered) filterAppliedFriends.add(friend)
        }

        for (friend in filterAppliedFriends) {
            // The fourth argument is false only when disableReason is MSG_BLOCKED. A favorite
            // friend's single Item.User object goes into both favorites and friends, so it can
            // appear twice in displayItems.
            val item = Item.User(friend.profileNickname, friend.profileThumbnailImage, friend.uuid, disableReason != DisableSelectionReason.MSG_BLOCKED)
            if (friend.favorite) {
                favorites += item
            }
            friends += item
        }
        // Only friends is sorted; favorites keep the order of the filtered cache.
        friends.sortWith(nameComparator)

        // With no friends after filtering, the still-empty displayItems is published and
        // emptyState set, so the my-profile and favorite sections are not shown either.
        if(friends.size == 0) {
            items.value = displayItems
            emptyState.value = true
            return
        }

        // 내 프로필 설정이 되어 있으면 내 프로필 User 를 display items 최상단에 추가
        if (showMyProfile) {
            displayItems += Item.Header(appContext.getString(R.string.my_profile))
            FriendPickerManager.me?.let {
                displayItems += Item.User(it.profileNickname, it.profileThumbnailImage, it.uuid)
            }
            displayItems += Item.Divider
        }

        // 즐겨찾기 설정이 되어 있으면 즐겨찾기에 추가된 User 수가 1명이라도 있을 때 Favorite Header, User 추가
        if (showFavorite && favorites.size > 0) {
            displayItems += Item.Header(appContext.getString(R.string.favorite))
            displayItems += favorites
            displayItems += Item.Divider
        }

        displayItems += Item.Header(appContext.getString(R.string.friend))
        displayItems += friends

        items.value = displayItems
    }

    fun search(searchText: String) {
        // A blank query such as "  " restores the full displayItems view.
        if (searchText.isBlank()) {
            searchActive.value = false
            items.value = displayItems
        } else {
            searchActive.value = true
            val searchResultList = mutableListOf<Item>(
                Item.Header(appContext.getString(R.string.search_result))
            )

            val filteredUserList = arrayListOf<Item.User>()
            friends.forEach { if (NicknameMatcher.matches(it.nickname ?: "", searchText)) filteredUserList += it }
            searchResultList += filteredUserList

            // The list starts with the header, so a size of 1 means no nickname matched, and the
            // header is replaced by the single EmptySearchResult row. Only the friends list is
            // searched, never my profile.
            if (searchResultList.size == 1) {
                searchResultList.clear()
                searchResultList += Item.EmptySearchResult
            }

            items.value = searchResultList
        }
    }

    fun setShowMyProfile(showMyProfile: Boolean) { this.showMyProfile = showMyProfile }
    fun setShowFavorite(showFavorite: Boolean) { this.showFavorite = showFavorite }
    fun setOsFilter(osFilter: OsFilter) { this.osFilter = osFilter }

    /**
     * user must be in displayItems. Both its first and last positions are updated, which covers the
     * favorite and friend sections.
     */
    fun updateChecked(user: Item.User, checked: Boolean) {
        displayItems.lastIndexOf(user).let { pos ->
            (displayItems[displayItems.indexOf(user)] as Item.User).checked = checked
            (displayItems[pos] as Item.User).checked = checked
        }
        // users receives a fresh copy from getCheckedUsers, so later changes to checkedUsers do
        // not alter a list already published.
        if (checked) checkedUsers += user else checkedUsers -= user
        users.value = getCheckedUsers()
    }
}
