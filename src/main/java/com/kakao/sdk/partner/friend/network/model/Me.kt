package com.kakao.sdk.partner.friend.network.model

/**
 * The caller's own profile: uuid, nickname and thumbnail, sent with pages.
 */
class Me(val uuid: String, val profileNickname: String?, val profileThumbnailImage: String?)
