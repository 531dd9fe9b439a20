// Stand-in for the SDK's friends API server, for the example and the tests: answers FriendApi's
// path on 127.0.0.1 from a JSON data file, a page of at most PAGE_SIZE friends at a time, with an
// afterUrl to the next page while more remain, and me in every page.
package server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.net.InetAddress

object FriendsServer : Dispatcher() {
    private const val PAGE_SIZE = 5
    var file = File("stubs/friends.json")

    /** Started once per run; its URL goes to the setting "sdk.api.url" that ApiFactory reads. */
    val server: MockWebServer by lazy {
        MockWebServer().apply {
            dispatcher = FriendsServer
            start(InetAddress.getByName("127.0.0.1"), 0)
            System.setProperty("sdk.api.url", url("/").toString())
        }
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        if (url.encodedPath != "/v1/friends") return MockResponse().setResponseCode(404)
        val data = JsonParser.parseString(file.readText()).asJsonObject
        val friends = data["friends"].asJsonArray
        val offset = url.queryParameter("offset")?.toInt() ?: 0
        val end = minOf(friends.size(), offset + minOf(PAGE_SIZE, url.queryParameter("limit")?.toInt() ?: PAGE_SIZE))
        val page = JsonObject().apply {
            add("elements", JsonArray().apply { for (i in offset until end) add(friends[i]) })
            if (end < friends.size()) addProperty("afterUrl", url.newBuilder().setQueryParameter("offset", "$end").build().toString())
        }
        return MockResponse().setBody(JsonObject().apply { add("friends", page); add("me", data["me"]) }.toString())
    }
}
