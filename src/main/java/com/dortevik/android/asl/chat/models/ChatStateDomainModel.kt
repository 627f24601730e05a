/*
 * The possible chat states; only Ready carries data, a list of ChatChannelDomainModel.
 */
package com.dortevik.android.asl.chat.models

sealed class ChatStateDomainModel {
    object Idle: ChatStateDomainModel()
    object Initialized: ChatStateDomainModel()
    data class Ready(val channels: List<ChatChannelDomainModel>): ChatStateDomainModel()
    object Unavailable: ChatStateDomainModel()
}
