// Stand-in for the SDK's talk module: the orders a friends request names.
package com.kakao.sdk.talk.model

enum class FriendOrder { NICKNAME }

enum class Order { ASC, DESC }
