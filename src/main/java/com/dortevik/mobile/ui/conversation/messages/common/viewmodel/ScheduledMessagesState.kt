/*
 * Models scheduled messages as not yet loaded, unavailable, or loaded; only the loaded case
 * carries data, so callers must match the subtype before reading it.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

sealed class ScheduledMessagesState {
    object ScheduledMessagesNotInitialized: ScheduledMessagesState()
    object ScheduledMessagesNotAvailable: ScheduledMessagesState()
    data class ScheduledMessagesInfo(
        val id: String,
        val count: Int,
        val time: Long,
        val remoteNumbers: List<String>,
        val isVisible: Boolean
    ): ScheduledMessagesState()
}
