package app.friendpicker

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import com.kakao.sdk.partner.friend.model.SelectedUsers

/**
 * Hands a picker result to the client's callback: RESULT_OK carries the SelectedUsers under
 * "key.selected.users", any other code the Throwable under "key.exception".
 */
class ResultCallbackReceiver(
    private val callback: (SelectedUsers?, Throwable?) -> Unit,
    handler: Handler
) : ResultReceiver(handler) {
    /**
     * Runs on the handler's thread, so the callback arrives wherever that handler posts.
     */
    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        if (resultCode == Activity.RESULT_OK) {
            callback.invoke(resultData?.getParcelable("key.selected.users"), null)
        } else {
            // A null bundle or a missing key gives (null, null); a stored Serializable that is not
            // a Throwable makes the cast throw.
            callback.invoke(null, resultData?.getSerializable("key.exception") as Throwable?)
        }
    }
}
