/*
 * Defines the local store of scheduled messages. Its flow publishes the current list, which may be
 * null. Save and update change the store, and the suspend deletes remove entries by id or by
 * thread.
 */
package com.dortevik.android.asl.messaging.delayed.domain

import com.dortevik.android.messaging.ThreadIdentifier
import kotlinx.coroutines.flow.StateFlow

internal interface ScheduledMessagesManager {

    val scheduledMessagesFlow: StateFlow<List<DelayedMessageDomainModel>?>

    fun onCleared()

    fun saveMessage(message: DelayedMessageDomainModel)

    fun updateMessages(scheduledMessages: List<DelayedMessageDomainModel>)

    suspend fun deleteScheduledMessages(messagesId: List<String>)

    suspend fun deleteScheduledThread(threadId: ThreadIdentifier)
}
