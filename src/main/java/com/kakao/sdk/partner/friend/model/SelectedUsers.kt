package com.kakao.sdk.partner.friend.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The friends the user picked, handed to the client's callback.
 */
@Parcelize
class SelectedUsers(val totalCount: Int, val users: List<SelectedUser>) : Parcelable

/**
 * Only uuid is non-null; nickname and thumbnail may be null.
 */
@Parcelize
class SelectedUser(val uuid: String, val profileNickname: String?, val profileThumbnailImage: String?) : Parcelable
