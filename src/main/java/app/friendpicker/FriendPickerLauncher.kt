/*
 * Checks the picker request, loads the user's friends through FriendPickerManager, then opens the
 * full-screen or popup friend picker. A multi-pick request is checked first for its pick-count
 * bounds. If a bound is bad, a ResultCallbackReceiver reports it as a canceled result and nothing
 * is loaded. The activity starts only after the friend load reports no error, with a bundle
 * holding the single and popup flags, the original parameters and a receiver that wraps the
 * caller's callback. A load error goes straight to the callback and no activity starts.
 */
package app.friendpicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import com.kakao.sdk.partner.friend.model.MultiPickerRequestParams
import com.kakao.sdk.partner.friend.model.PickerRequestParams
import com.kakao.sdk.partner.friend.model.SelectedUsers
import com.kakao.sdk.partner.friend.view.FriendPickerActivity
import com.kakao.sdk.partner.friend.view.FriendPopupPickerActivity

/**
 * isSingle and isPopup go into every launch bundle, and isPopup alone decides which activity class
 * starts.
 */
class FriendPickerLauncher(
    val isSingle: Boolean = false,
    val isPopup: Boolean = false
) {

    fun launch(
        context: Context,
        param: Parcelable,
        callback: (SelectedUsers?, Throwable?) -> Unit
    ) {
        if (param is MultiPickerRequestParams) {
            // minPickableCount and maxPickableCount must be non-null here, because the !! operator
            // throws NullPointerException otherwise.
            val minPick = param.minPickableCount!!
            // The checks run in order and the first one that fails wins: min 0 fails the first,
            // min 5 with max 150 fails the second, min 5 with max 3 fails only the third, and min
            // 1 with max 100 passes all three.
            val error = when {
                minPick < 1 -> ClientError(
                    ClientErrorCause.BadParameter,
                    "Parameter minPickableCount must be greater than 1."
                )
                param.maxPickableCount!! > 100 -> ClientError(
                    ClientErrorCause.BadParameter,
                    "Parameter maxPickableCount must be 100 or less."
                )
                minPick > param.maxPickableCount!! -> ClientError(
                    ClientErrorCause.BadParameter,
                    "Parameter maxPickableCount is greater than or equal to parameter minPickableCount"
                )
                else -> null
            }
            if (error != null) {
                // The error travels through the same receiver type the activities get, as
                // RESULT_CANCELED with the ClientError under key.exception, so the caller receives
                // it the way it receives a picker result.
                ResultCallbackReceiver(callback, Handler(Looper.getMainLooper())).send(
                    Activity.RESULT_CANCELED,
                    Bundle().apply {
                        putSerializable("key.exception", error)
                    }
                )
                return
            }
        }
        // Any param that reaches this point must be castable to PickerRequestParams and must carry
        // a pickerFriendFilter, or the cast or the !! operator throws.
        val params = param as PickerRequestParams
        val pickerFriendFilter = params.pickerFriendFilter!!
        FriendPickerManager.loadFriends(
            pickerFriendFilter,
            params.countryCodes
        ) { throwable ->
            if (throwable != null) {
                callback.invoke(null, throwable)
            } else {
                // FLAG_ACTIVITY_NEW_TASK below lets startActivity succeed when context is not an
                // Activity.
                if (isPopup) {
                    context.startActivity(
                        Intent(
                            context,
                            FriendPopupPickerActivity::class.java
                        ).putExtra(
                            "key.bundle",
                            Bundle().apply{
                                putBoolean("key.issingle", isSingle)
                                putBoolean("key.ispopup", isPopup)
                                putParcelable(
                                    "key.result.receiver", ResultCallbackReceiver(
                                        callback,
                                        Handler(Looper.getMainLooper())
                                    )
                                )
                                putParcelable("key.param", param)
                            }
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } else {
                    // This bundle matches the popup branch, and only the target activity class
                    // differs.
                    context.startActivity(
                        Intent(
                            context,
                            FriendPickerActivity::class.java
                        ).putExtra(
                            "key.bundle",
                            Bundle().apply{
                                putBoolean("key.issingle", isSingle)
                                putBoolean("key.ispopup", isPopup)
                                putParcelable(
                                    "key.result.receiver", ResultCallbackReceiver(
                                        callback,
                                        Handler(Looper.getMainLooper())
                                    )
                                )
                                putParcelable("key.param", param)
                            }
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
        }
    }
}
