package app.friendpicker.util

import android.content.Context

/**
 * Sizes the popup window from the display metrics; the list fragment applies it when popup.
 */
class PickerInitializer {
    var popupWidth = 0
    var popupHeight = 0

    /**
     * Without popup the sizes keep their last values, 0 if never set.
     */
    fun initialize(context: Context, isPopup: Boolean) {
        if (isPopup) {
            context.resources.displayMetrics.let {
                // For example, 1080x2340 pixels gives 972x1872.
                popupWidth = it.widthPixels * 9 / 10
                popupHeight = it.heightPixels * 8 / 10
            }
        }
    }

    companion object {
        @JvmStatic
        val instance: PickerInitializer by lazy { PickerInitializer() }
    }
}
