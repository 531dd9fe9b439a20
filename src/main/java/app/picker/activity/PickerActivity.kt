/*
 * Unpacks the picker request from the launching intent, creates the shared PickerViewModel, picks
 * a theme and orientation, then shows FriendListFragment. Failures and back presses are both
 * reported as RESULT_CANCELED through the ResultReceiver carried in the request, followed by
 * finish().
 */
package app.picker.activity

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.friendpicker.FriendPickerManager
import app.friendpicker.util.PickerInitializer
import app.picker.viewmodel.PickerViewModel
import app.picker.viewmodel.PickerViewModelFactory
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import com.kakao.sdk.common.model.KakaoSdkError
import com.kakao.sdk.common.util.SdkLog
import com.kakao.sdk.partner.friend.model.PickerOrientation
import com.kakao.sdk.partner.friend.model.PickerRequestParams
import com.kakao.sdk.partner.friend.model.ViewAppearance
import com.kakao.sdk.v2.partner.friend.R

/**
 * Hosts the friend picker screen and reports errors back through the result receiver
 */

open class PickerActivity : AppCompatActivity() {

    /**
     * Stays unassigned when the intent has no "key.bundle" or the bundle cannot be read, which is
     * why finishWithError checks isInitialized before sending.
     */
    lateinit var resultReceiver: ResultReceiver

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // If the extras or "key.bundle" are missing, the whole block is skipped, so no
            // ViewModel, theme or orientation is set, yet the layout is still shown.
            intent.extras?.getBundle("key.bundle")?.let { bundle ->
                resultReceiver = bundle.getParcelable<Parcelable>("key.result.receiver") as ResultReceiver
                val params = bundle.getParcelable<Parcelable>("key.param") as PickerRequestParams
                val isSingle = bundle.getBoolean("key.issingle")
                val isPopup = bundle.getBoolean("key.ispopup")

                // The returned instance is not kept; get() stores it in this activity's
                // viewModelStore, so later lookups against that store receive this instance with
                // these constructor arguments.
                ViewModelProvider(viewModelStore, PickerViewModelFactory(application, resultReceiver, params, isSingle, isPopup)).get(PickerViewModel::class.java)

                // Only LIGHT and DARK set a theme; any other appearance keeps the manifest theme,
                // and isPopup chooses the popup or full-screen variant.
                when {
                    params.viewAppearance == ViewAppearance.LIGHT -> {
                        setTheme(if (isPopup) R.style.DayOnlyPopup else R.style.DayOnlyFull)
                    }
                    params.viewAppearance == ViewAppearance.DARK -> {
                        setTheme(if (isPopup) R.style.NightOnlyPopup else R.style.NightOnlyFull)
                    }
                }

                when {
                    params.orientation == PickerOrientation.PORTRAIT -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    params.orientation == PickerOrientation.LANDSCAPE -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }

                PickerInitializer.instance.initialize(applicationContext, isPopup)
            }

        } catch (e: Throwable) {
            SdkLog.e(e)
            finishWithError(ClientError(ClientErrorCause.Unknown).apply { initCause(e) })
        }
        setContentView(R.layout.activity_picker)

        // Only on first creation; after recreation the fragment manager restores the existing
        // FriendListFragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, FriendListFragment())
                .commit()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finishWithError(ClientError(ClientErrorCause.Cancelled, "cancelled."))
        FriendPickerManager.clear()
    }

    internal fun finishWithError(error: KakaoSdkError) {
        if (::resultReceiver.isInitialized) {
            resultReceiver.send(Activity.RESULT_CANCELED, Bundle().also { b -> b.putSerializable("key.exception", error) })
        }
        finish()
    }

}
