/*
 * Keeps the scheduled (delayed) messages in memory as a state flow that starts as null.
 * updateMessages and saveMessage launch their writes on an IO coroutine scope, so they return
 * before the list changes. The two delete methods suspend and update the flow directly.
 * deleteScheduledThread reads the current list, collects the message ids for one thread and passes
 * them to deleteScheduledMessages. onCleared resets the state to null.
 */
package com.dortevik.android.asl.messaging.delayed.domain

import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.messaging.ThreadIdentifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ScheduledMessagesManagerImpl : ScheduledMessagesManager, IManager {

    /**
     * Null means no list has been loaded or the state was cleared, which differs from an empty
     * list.
     */
    private val _scheduledMessagesFlow = MutableStateFlow<List<DelayedMessageDomainModel>?>(null)
    override val scheduledMessagesFlow = _scheduledMessagesFlow.asStateFlow()
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    override fun onCleared() {
        _scheduledMessagesFlow.value = null
    }

    /**
     * The whole list is replaced asynchronously, so a read right after this call may still see the
     * old value.
     */
    override fun updateMessages(scheduledMessages: List<DelayedMessageDomainModel>) {
        coroutineScope.launch {
            _scheduledMessagesFlow.update { scheduledMessages }
        }
    }

    /**
     * Upserts by msgId: with [A(id1), B(id2)], saving id2 replaces B in place and keeps the order,
     * while saving id3 appends it at the end.
     */
    override fun saveMessage(message: DelayedMessageDomainModel) {
        coroutineScope.launch {
            _scheduledMessagesFlow.update {
                val messages = it?.toMutableList()
                // A null state and an empty list both become a one-element list.
                if (messages.isNullOrEmpty()) {
                    listOf(message).toMutableList()
                } else {
                    val delayedMessage = messages.firstOrNull { delayedMsg ->
                        delayedMsg.msgId == message.msgId
                    }
                    if (delayedMessage != null) {
                        // Every entry with a matching msgId is replaced, not only the first.
                        messages.replaceAll { updatingMessage ->
                            if (updatingMessage.msgId == message.msgId) message else updatingMessage
                        }
                    } else {
                        messages.add(message)
                    }
                    messages
                }
            }
        }
    }

    /**
     * A null state stays null, and ids that are not in the list are ignored.
     */
    override suspend fun deleteScheduledMessages(messagesId: List<String>) {
        _scheduledMessagesFlow.update { messages ->
            messages
                ?.toMutableList()
                ?.also { list -> list.removeAll { it.msgId in messagesId } }
        }
    }

    /**
     * takeIf skips the update entirely when no message belongs to the thread.
     */
    override suspend fun deleteScheduledThread(threadId: ThreadIdentifier) {
        _scheduledMessagesFlow.value
            ?.filter { it.threadId == threadId }
            ?.takeIf { it.isNotEmpty() }
            ?.map { it.msgId }
            ?.let { deleteScheduledMessages(it) }
    }
}
