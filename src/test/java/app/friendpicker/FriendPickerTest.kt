/*
 * Robolectric tests that drive the picker end to end through PickerSession against the
 * FriendsServer mock, which pages the stub friends five at a time. Each test starts from reset,
 * which restores the default dispatcher and data file and clears FriendPickerManager's cache.
 * Tests that run several sessions call reset between them, so a cached friend list or a swapped
 * dispatcher cannot leak into the next one. answer swaps in one fixed reply for the error cases.
 * The checks cover count rules, paging, launch intents, picking limits, list sections, search,
 * theming and cancellation.
 */
package app.friendpicker

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import app.factory.EntityFactory
import com.kakao.sdk.common.model.ClientError
import com.kakao.sdk.common.model.ClientErrorCause
import com.kakao.sdk.partner.friend.model.DisableSelectionReason
import com.kakao.sdk.partner.friend.model.MultiPickerRequestParams
import com.kakao.sdk.partner.friend.model.OsFilter
import com.kakao.sdk.partner.friend.model.PickerOrientation
import com.kakao.sdk.partner.friend.model.PickerRequestParams
import com.kakao.sdk.partner.friend.model.ViewAppearance
import com.kakao.sdk.partner.friend.view.FriendPickerActivity
import com.kakao.sdk.partner.friend.view.FriendPopupPickerActivity
import com.kakao.sdk.v2.partner.friend.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import retrofit2.HttpException
import server.FriendsServer
import java.io.File
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class FriendPickerTest {
    @Before
    fun reset() {
        FriendsServer.server.dispatcher = FriendsServer
        FriendsServer.file = File("stubs/friends.json")
        // Drops cached friends and paging state from an earlier session, so cachedFriends reflects
        // a single load.
        FriendPickerManager.clear()
    }

    /**
     * Every request, whatever its path, gets this same reply until the next reset.
     */
    private fun answer(response: MockResponse) {
        FriendsServer.server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = response
        }
    }

    @Test
    fun badCountsReachTheCallbackOnTheMainLooperAndLoadNothing() {
        // Request count before the loop; rejected counts must not reach the server, which the last
        // assertion checks.
        val requests = FriendsServer.server.requestCount
        // Each pair is one bad combination: a zero minimum, a maximum of 101, and a minimum above
        // the maximum.
        for ((min, max) in listOf(0 to 30, 1 to 101, 5 to 4)) {
            val session = PickerSession("selectMultiple", MultiPickerRequestParams("Pick", minPickableCount = min, maxPickableCount = max))
            assertEquals(ClientErrorCause.BadParameter, (session.error as ClientError).reason)
            // The error must arrive on the main looper even though no request was made.
            assertTrue(session.onMainLooper)
            // No screen is started for rejected counts.
            assertNull(session.started)
        }
        assertEquals(requests, FriendsServer.server.requestCount)
    }

    /**
     * Two calls must yield two distinct objects.
     */
    @Test
    fun entityFactoryBuildsANewEntityOnEachCall() = assertNotSame(EntityFactory(), EntityFactory())

    @Test
    fun everyEntryLoadsAllPagesThenStartsItsScreen() {
        // Each entry runs after a reset, so the cache holds only this load: twelve stub friends
        // over three pages of 5, 5 and 2.
        for ((entry, screen) in listOf(
            "selectMultiple" to FriendPickerActivity::class.java, "selectSingle" to FriendPickerActivity::class.java,
            "selectMultiplePopup" to FriendPopupPickerActivity::class.java, "selectSinglePopup" to FriendPopupPickerActivity::class.java
        )) {
            reset()
            val params = MultiPickerRequestParams("Pick")
            val intent = PickerSession(entry, params).started!!
            // All twelve uuids, u1..u12 in server order, show every afterUrl was followed before
            // the screen started.
            assertEquals((1..12).map { "u$it" }, FriendPickerManager.cachedFriends.map { it.uuid })
            assertEquals(screen.name, intent.component!!.className)
            // The session starts the picker from the application context, which Android allows
            // only with FLAG_ACTIVITY_NEW_TASK.
            assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
            val bundle = intent.getBundleExtra("key.bundle")!!
            // Both flags come from the entry name: selectSinglePopup sets both, selectMultiple
            // neither.
            assertEquals(entry.startsWith("selectSingle"), bundle.getBoolean("key.issingle"))
            assertEquals(entry.endsWith("Popup"), bundle.getBoolean("key.ispopup"))
            assertTrue(bundle.getParcelable<Parcelable>("key.result.receiver") is ResultCallbackReceiver)
            // The launch bundle must hand back the very params object that was passed in.
            assertSame(params, bundle.getParcelable("key.param"))
        }
    }

    @Test
    fun loadErrorsReachTheCallbackAndNoScreenStarts() {
        // Every request now gets HTTP 500, so the first page load fails.
        answer(MockResponse().setResponseCode(500))
        var session = PickerSession("selectSingle", PickerRequestParams("Pick"))
        // The non-2xx reply must reach the callback as an HttpException carrying 500.
        assertEquals(500, (session.error as HttpException).code())
        assertNull(session.started)
        reset()
        // Dropping the connection at once makes the call fail with an IOException instead of an
        // HTTP reply.
        answer(MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START))
        session = PickerSession("selectMultiplePopup", MultiPickerRequestParams("Pick"))
        assertTrue(session.error is IOException)
        assertNull(session.started)
    }

    @Test
    fun multiPickKeepsWithinTheCountsAndConfirmsThePickedFriends() {
        // min and max are both 2, so confirm needs exactly two picks and a third check is refused.
        val session = PickerSession("selectMultiple", MultiPickerRequestParams("Pick", minPickableCount = 2, maxPickableCount = 2))
        val confirm = session.activity.findViewById<View>(R.id.confirm)
        session.tap("mina")
        // One pick is below the minimum of 2.
        assertFalse(confirm.isEnabled)
        session.tap("alex")
        // The third tap is refused at the max of 2, so bomi's row stays without the [x] mark.
        session.tap("bomi")
        assertTrue(confirm.isEnabled)
        assertTrue("bomi" in session.rows())
        // Picked names are joined with a comma and a space, in tap order.
        assertEquals("mina, alex", session.activity.findViewById<TextView>(R.id.picked).text.toString())
        session.confirm()
        // Only the two checked friends come back, mina as u1 and alex as u3.
        assertEquals(listOf("u1", "u3"), session.users!!.users.map { it.uuid })
        // Confirming clears the manager's cache and closes the screen.
        assertTrue(FriendPickerManager.cachedFriends.isEmpty())
        assertTrue(session.activity.isFinishing)
    }

    @Test
    fun singlePickReturnsTheTappedFriendFromASizedFloatingPopup() {
        val session = PickerSession("selectSinglePopup", PickerRequestParams("Pick"))
        // The popup window must float and carry the positive width the fragment set from
        // PickerInitializer.
        assertTrue(session.activity.window.isFloating)
        assertTrue(session.activity.window.attributes.width > 0)
        // In single mode a tap returns at once, with no confirm step.
        session.tap("Junho")
        assertEquals(listOf("Junho"), session.users!!.users.map { it.profileNickname })
    }

    @Test
    fun listShowsMyProfileFavouritesAndSortedFriendsWithItsFilters() {
        val all = PickerSession("selectSingle", PickerRequestParams("Pick")).rows()
        // My profile, then favourites, then every friend sorted by nickname ignoring case. The
        // first two sections each end with a divider, and favourites reappear among the friends.
        assertEquals(listOf("# My profile", "Sora", "---", "# Favorites", "mina", "Yuna", "kevin", "---", "# Friends",
            "alex", "bomi", "Chris", "Dahye", "Eunji", "Gina", "hyun", "Junho", "kevin", "mina", "Taeho", "Yuna"), all)
        reset()
        val ios = PickerSession("selectSingle", PickerRequestParams("Pick", usingOsFilter = OsFilter.IOS, showMyProfile = false, showFavorite = false))
        // The iOS filter keeps five friends, and the profile and favourites sections drop out
        // along with their dividers.
        assertEquals(listOf("# Friends", "bomi", "hyun", "Junho", "kevin", "Yuna"), ios.rows())
        reset()
        val blocked = PickerSession("selectMultiple", MultiPickerRequestParams("Pick", disableSelectReasons = DisableSelectionReason.MSG_BLOCKED))
        blocked.tap("alex")
        // With MSG_BLOCKED alex is unselectable, so the tap leaves its row without the [x] mark.
        assertTrue("alex" in blocked.rows())
        reset()
        // An empty friends array gives a single empty page.
        FriendsServer.file = File.createTempFile("friends", ".json").apply { writeText("""{"friends": []}""") }
        val empty = PickerSession("selectSingle", PickerRequestParams("Pick"))
        // No rows at all, not even headers; the empty view shows instead.
        assertEquals(emptyList<String>(), empty.rows())
        assertEquals(View.VISIBLE, empty.activity.findViewById<View>(R.id.empty).visibility)
    }

    @Test
    fun searchMatchesNicknamesAndBlankRestoresTheList() {
        val session = PickerSession("selectSingle", PickerRequestParams("Pick"))
        val all = session.rows()
        // Matching ignores case: HY finds Dahye and hyun under one search header.
        session.type("HY")
        assertEquals(listOf("# Search results", "Dahye", "hyun"), session.rows())
        session.type("zz")
        // With no match, only the empty-search row remains.
        assertEquals(listOf("(no result)"), session.rows())
        // A query of a single space restores the full list, unfiltered.
        session.type(" ")
        assertEquals(all, session.rows())
    }

    @Test
    fun screenSettingsAreApplied() {
        var activity = PickerSession("selectMultiple", MultiPickerRequestParams("Pick", viewAppearance = ViewAppearance.LIGHT, orientation = PickerOrientation.PORTRAIT, searchPlaceHolder = "Find")).activity
        // LIGHT in the full-screen picker selects the day-only full theme.
        assertEquals(R.style.DayOnlyFull, activity.themeResId)
        // PORTRAIT maps to sensor portrait, which allows either upright direction.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.requestedOrientation)
        assertEquals("Pick", activity.title)
        assertEquals("Find", activity.findViewById<EditText>(R.id.search).hint)
        // The default enableIndex turns fast scroll on.
        assertTrue(ReflectionHelpers.getField(activity.findViewById<ListView>(R.id.list), "mFastScrollEnabled"))
        // Multi params with defaults show the picked line, so showPickedFriend must default to
        // true.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.picked).visibility)
        reset()
        activity = PickerSession("selectSinglePopup", PickerRequestParams("Pick", viewAppearance = ViewAppearance.DARK, enableSearch = false, enableIndex = false)).activity
        // DARK in a popup selects the night-only popup theme.
        assertEquals(R.style.NightOnlyPopup, activity.themeResId)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.search).visibility)
        assertFalse(ReflectionHelpers.getField(activity.findViewById<ListView>(R.id.list), "mFastScrollEnabled"))
    }

    @Test
    fun backCancelsAndClearsTheFriendCache() {
        val session = PickerSession("selectMultiple", MultiPickerRequestParams("Pick"))
        session.back()
        // Back reports Cancelled to the callback.
        assertEquals(ClientErrorCause.Cancelled, (session.error as ClientError).reason)
        assertTrue(FriendPickerManager.cachedFriends.isEmpty())
        // Back also drops the paging context along with the cached friends.
        assertNull(FriendPickerManager.pagingContext)
    }

    @Test
    fun aLaunchBundleWithoutParamsReportsUnknownAndFinishes() {
        var error: Throwable? = null
        val receiver = ResultCallbackReceiver({ _, e -> error = e }, Handler(Looper.getMainLooper()))
        // The bundle holds only a receiver and no key.param, so the screen has no settings to
        // read.
        val intent = Intent().putExtra("key.bundle", Bundle().apply { putParcelable("key.result.receiver", receiver) })
        val activity = Robolectric.buildActivity(FriendPickerActivity::class.java, intent).create().get()
        // Drains the main looper so the error posted through the receiver's handler reaches the
        // callback.
        PickerSession.idle()
        assertEquals(ClientErrorCause.Unknown, (error as ClientError).reason)
        assertTrue(activity.isFinishing)
    }
}
