/*
 * Holds the settings for a friend picker that allows several selections; it passes every shared
 * setting to PickerRequestParams and adds only the pick-count limits, which default to 1 to 30,
 * and whether picked friends are shown.
 */
package com.kakao.sdk.partner.friend.model

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel code from this primary constructor's properties, so the three
 * fields not passed to the parent are written and restored along with the overridden ones.
 */
@Parcelize
class MultiPickerRequestParams(
    override val title: String,
    override val pickerFriendFilter: PickerFriendFilter? = PickerFriendFilter.NONE,
    override val viewAppearance: ViewAppearance? = ViewAppearance.AUTO,
    override val countryCodes: List<String>? = null,
    override val usingOsFilter: OsFilter? = OsFilter.ALL,
    override val orientation: PickerOrientation? = PickerOrientation.AUTO,
    override val enableSearch: Boolean? = true,
    override val searchPlaceHolder: String? = null,
    override val enableIndex: Boolean? = true,
    override val showMyProfile: Boolean? = true,
    override val showFavorite: Boolean? = true,
    override val disableSelectReasons: DisableSelectionReason? = null,
    val maxPickableCount: Int? = 30,
    val minPickableCount: Int? = 1,
    val showPickedFriend: Boolean? = true,
): PickerRequestParams(title,
    pickerFriendFilter,
    viewAppearance,
    countryCodes,
    usingOsFilter,
    orientation,
    enableSearch,
    searchPlaceHolder,
    enableIndex,
    showMyProfile,
    showFavorite,
    disableSelectReasons)
