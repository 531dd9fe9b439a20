/*
 * Screen the popup entries start; every behaviour comes from PickerActivity.
 */
package com.kakao.sdk.partner.friend.view

import app.picker.activity.PickerActivity

class FriendPopupPickerActivity : PickerActivity()
