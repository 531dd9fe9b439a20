/*
 * The constructor calls one client entry point with a callback that records the result. It then
 * steps the main looper until either the callback fired or an activity start was queued, and keeps
 * that start's intent. activity builds the screen from that intent on first read, so read it only
 * when started is non-null. rows, tap, type, confirm and back act on its views, then drain the
 * main looper so posted work settles.
 */
package app.friendpicker

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import app.picker.activity.PickerActivity
import com.kakao.sdk.partner.friend.client.FriendPickerClient
import com.kakao.sdk.partner.friend.model.Item
import com.kakao.sdk.partner.friend.model.MultiPickerRequestParams
import com.kakao.sdk.partner.friend.model.PickerRequestParams
import com.kakao.sdk.partner.friend.model.SelectedUsers
import com.kakao.sdk.v2.partner.friend.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.FriendsServer

/**
 * Plays the host app and its user for the tests and the example: calls an entry point of the
 * client, waits for its callback or its started screen, and drives that screen.
 */
class PickerSession(entry: String, params: PickerRequestParams) {
    var users: SelectedUsers? = null
    var error: Throwable? = null
    var onMainLooper = false
    val started: Intent?

    init {
        // Touching server starts the mock and sets sdk.api.url before the client builds its
        // Retrofit.
        FriendsServer.server
        val app = RuntimeEnvironment.getApplication()
        val callback = { picked: SelectedUsers?, e: Throwable? ->
            users = picked
            error = e
            onMainLooper = Looper.myLooper() == Looper.getMainLooper()
        }
        val client = FriendPickerClient.instance
        when (entry) {
            "selectMultiple" -> client.selectMultiple(app, params as MultiPickerRequestParams, callback)
            "selectMultiplePopup" -> client.selectMultiplePopup(app, params as MultiPickerRequestParams, callback)
            "selectSingle" -> client.selectSingle(app, params, callback)
            "selectSinglePopup" -> client.selectSinglePopup(app, params, callback)
            else -> error("no entry $entry")
        }
        // peek leaves the start queued; the next line takes it, or gets null when only the
        // callback fired.
        await { users != null || error != null || shadowOf(app).peekNextStartedActivity() != null }
        started = shadowOf(app).nextStartedActivity
    }

    @Suppress("UNCHECKED_CAST")
    val activity: PickerActivity by lazy {
        // setup runs create through resume, so the fragment's views and its first load exist
        // before use.
        Robolectric.buildActivity(Class.forName(started!!.component!!.className) as Class<PickerActivity>, started).setup().get()
    }
    private val list get() = activity.findViewById<ListView>(R.id.list)

    fun rows() = (0 until list.adapter.count).map {
        when (val item = list.adapter.getItem(it)) {
            is Item.Header -> "# ${item.title}"
            is Item.User -> (if (item.checked) "[x] " else "") + item.nickname
            Item.EmptySearchResult -> "(no result)"
            else -> "---"
        }
    }

    fun tap(nickname: String) {
        // first throws NoSuchElementException when no user row has that nickname. With duplicates,
        // such as kevin in favourites and friends, the first row wins.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as? Item.User)?.nickname == nickname }
        list.performItemClick(null, position, 0)
        idle()
    }

    fun type(text: String) = activity.findViewById<EditText>(R.id.search).setText(text).also { idle() }

    fun confirm() = activity.findViewById<Button>(R.id.confirm).performClick().also { idle() }

    fun back() = activity.onBackPressed().also { idle() }

    companion object {
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        fun await(done: () -> Boolean) {
            // Waits up to ten seconds, polling every 10 ms; each idle runs the main-looper
            // callbacks that Retrofit posts.
            val end = System.currentTimeMillis() + 10_000
            while (!done()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                Thread.sleep(10)
                idle()
            }
        }
    }
}
