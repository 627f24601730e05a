package com.dortevik.android.asl.chat.models

/**
 * Sealed, so a `when` over event types is exhaustive without an else branch.
 */
sealed class ChatEventType {

    /**
     * Some channels in the chat have been updated.
     */
    object ChannelsUpdate : ChatEventType()

}
