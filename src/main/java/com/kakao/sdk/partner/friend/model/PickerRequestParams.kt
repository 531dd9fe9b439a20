package com.kakao.sdk.partner.friend.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Picker settings shared by every entry point; MultiPickerRequestParams adds the pick counts.
 */
@Parcelize
open class PickerRequestParams(
    open val title: String,
    open val pickerFriendFilter: PickerFriendFilter? = PickerFriendFilter.NONE,
    open val viewAppearance: ViewAppearance? = ViewAppearance.AUTO,
    open val countryCodes: List<String>? = null,
    open val usingOsFilter: OsFilter? = OsFilter.ALL,
    open val orientation: PickerOrientation? = PickerOrientation.AUTO,
    open val enableSearch: Boolean? = true,
    open val searchPlaceHolder: String? = null,
    open val enableIndex: Boolean? = true,
    open val showMyProfile: Boolean? = true,
    open val showFavorite: Boolean? = true,
    open val disableSelectReasons: DisableSelectionReason? = null,
) : Parcelable
