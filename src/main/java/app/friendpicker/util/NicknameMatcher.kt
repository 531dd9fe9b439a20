/*
 * Tests whether a nickname contains the query, ignoring letter case.
 */
package app.friendpicker.util

object NicknameMatcher {
    fun matches(nickname: String, query: String) = nickname.contains(query, ignoreCase = true)
}
