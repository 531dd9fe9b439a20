/*
 * Builds a PickerViewModel from the launch values it holds, whatever class is asked for. The
 * unchecked cast holds only when PickerViewModel is requested.
 */
package app.picker.viewmodel

import android.app.Application
import android.os.Parcelable
import android.os.ResultReceiver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PickerViewModelFactory(
    private val application: Application,
    private val resultReceiver: ResultReceiver,
    private val param: Parcelable,
    private val isSingle: Boolean,
    private val isPopup: Boolean
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PickerViewModel(application, resultReceiver, param, isSingle, isPopup) as T
}
