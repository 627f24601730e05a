/*
 * Chat events that concern a single channel, each carrying the id of the affected channel.
 */
package com.dortevik.android.asl.chat.models

/**
 * Because it is sealed, a when over ChannelEventType can cover all four cases. Each subtype
 * overrides channelId so the id takes part in data-class equality and toString.
 */
sealed class ChannelEventType(open val channelId: String) : ChatEventType() {
    data class ChannelViewed(override val channelId: String) : ChannelEventType(channelId)
    data class ChannelUpdated(override val channelId: String) : ChannelEventType(channelId)
    data class PostsUpdated(override val channelId: String) : ChannelEventType(channelId)
    data class ChannelDeleted(override val channelId: String) : ChannelEventType(channelId)
}
