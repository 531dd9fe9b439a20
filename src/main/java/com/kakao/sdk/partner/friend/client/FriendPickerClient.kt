package com.kakao.sdk.partner.friend.client

import android.content.Context
import app.friendpicker.FriendPickerLauncher
import com.kakao.sdk.partner.friend.model.MultiPickerRequestParams
import com.kakao.sdk.partner.friend.model.PickerRequestParams
import com.kakao.sdk.partner.friend.model.SelectedUsers

class FriendPickerClient {

    /**
     * 카카오 서비스 가입 친구를 복수 선택하는 Picker를 실행합니다. (전체 화면 형태)
     *
     * @param pickerRequestParams Picker 설정 정보
     */
    fun selectMultiple(context: Context, pickerRequestParams: MultiPickerRequestParams, callback: (SelectedUsers?, Throwable?) -> Unit){
        // The two flags passed to FriendPickerLauncher are the only difference between the four
        // entry points; this one passes false, false.
        FriendPickerLauncher(false, false).launch(context, pickerRequestParams, callback)
    }

    fun selectSingle(context: Context, pickerRequestParams: PickerRequestParams, callback: (SelectedUsers?, Throwable?) -> Unit){
        // Takes the base PickerRequestParams, so there are no pick-count limits to set, and it
        // passes true, false.
        FriendPickerLauncher(true, false).launch(context, pickerRequestParams, callback)
    }

    /**
     * 카카오 서비스 가입 친구를 복수 선택하는 Picker를 실행합니다. (Popup 형태)
     *
     * @param pickerRequestParams Picker 설정 정보
     */
    fun selectMultiplePopup(context: Context, pickerRequestParams: MultiPickerRequestParams, callback: (SelectedUsers?, Throwable?) -> Unit){
        // Same parameters as selectMultiple; only the second launcher flag changes, to true.
        FriendPickerLauncher(false, true).launch(context, pickerRequestParams, callback)
    }

    fun selectSinglePopup(context: Context, pickerRequestParams: PickerRequestParams, callback: (SelectedUsers?, Throwable?) -> Unit){
        FriendPickerLauncher(true, true).launch(context, pickerRequestParams, callback)
    }

    /**
     * A single shared client is created lazily on first access and holds no state of its own.
     */
    companion object {
        @JvmStatic
        val instance : FriendPickerClient by lazy { FriendPickerClient() }
    }
}
