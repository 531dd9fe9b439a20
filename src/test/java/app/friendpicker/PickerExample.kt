/*
 * Runs the picker by hand, driven by system properties. friends picks the data file, entry the
 * entry point, osFilter and appearance the enum names, and min and max the counts. search types a
 * query, pick taps a comma list of nicknames, and back=true cancels. It prints the list, any
 * search result, then what the callback received.
 */
package app.friendpicker

import com.kakao.sdk.partner.friend.model.MultiPickerRequestParams
import com.kakao.sdk.partner.friend.model.OsFilter
import com.kakao.sdk.partner.friend.model.PickerRequestParams
import com.kakao.sdk.partner.friend.model.ViewAppearance
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.FriendsServer
import java.io.File

/**
 * Runs the module as an app would, Robolectric as the host:
 * mvn -q test -Dtest=PickerExample -Dentry=selectMultiple -Dpick=alex,mina (properties in README.md)
 */
@RunWith(RobolectricTestRunner::class)
class PickerExample {
    @Test
    fun run() {
        fun property(name: String) = System.getProperty(name)
        FriendsServer.file = File(property("friends") ?: "stubs/friends.json")
        val entry = property("entry") ?: "selectMultiple"
        // valueOf throws on an unknown name, so the property must match the enum name exactly.
        val osFilter = OsFilter.valueOf(property("osFilter") ?: "ALL")
        val appearance = ViewAppearance.valueOf(property("appearance") ?: "AUTO")
        val params = if (entry.startsWith("selectMultiple")) {
            MultiPickerRequestParams(
                "Pick friends", viewAppearance = appearance, usingOsFilter = osFilter,
                minPickableCount = property("min")?.toInt() ?: 1, maxPickableCount = property("max")?.toInt() ?: 30
            )
        } else {
            PickerRequestParams("Pick a friend", viewAppearance = appearance, usingOsFilter = osFilter)
        }
        val session = PickerSession(entry, params)
        if (session.started != null) {
            println(session.rows().joinToString("\n"))
            property("search")?.let {
                session.type(it)
                println("-- search \"$it\"\n" + session.rows().joinToString("\n"))
            }
            // Stops tapping once the screen is finishing, since a single pick returns at the first
            // tap.
            property("pick")?.split(",")?.forEach { if (!session.activity.isFinishing) session.tap(it) }
            // Single entries need no confirm; their result came from the tap.
            if (property("back") == "true") session.back() else if (params is MultiPickerRequestParams) session.confirm()
        }
        println("-- callback")
        println(session.users?.users?.joinToString("\n") { "${it.profileNickname} ${it.uuid}" }
            ?: session.error?.let { "${it.javaClass.name}: ${it.message}" })
    }
}
