/*
 * Receives chat events from a flow and passes on only the channel events whose channel id matches
 * the thread open in the fragment. Events for other channels and channel list updates are dropped.
 */
package com.dortevik.mobile.ui.chat

import com.dortevik.android.asl.chat.models.ChannelEventType
import com.dortevik.android.asl.chat.models.ChatEventType
import kotlinx.coroutines.flow.FlowCollector

internal class ChatEventCollector(private val fragment: ThreadMessagesFragment) :
    FlowCollector<ChatEventType> {

    override suspend fun emit(value: ChatEventType) {
        when (value) {
            is ChannelEventType -> {
                if (fragment.isCurrentChannel(value.channelId)) {
                    fragment.processChannelEventType(value)
                }
            }
            ChatEventType.ChannelsUpdate -> {
                // Ignored here
            }
        }
    }
}
