package com.kakao.sdk.partner.friend.model

/**
 * A row of the picker list. User keeps identity equality: the same instance may stand in several
 * sections and is found by reference.
 */
sealed class Item {
    data class Header(val title: String) : Item()
    class User(
        val nickname: String?,
        val profileThumbnailImage: String?,
        val uuid: String,
        val selectable: Boolean = true
    ) : Item() {
        /**
         * Shared by reference, so checking a user checks every row holding that instance.
         */
        var checked = false
    }
    object Divider : Item()
    object EmptySearchResult : Item()
}
