/*
 * Keeps bulk campaigns in a MutableStateFlow, exposed read-only. updateMessages replaces the whole
 * list, saveMessage inserts or replaces one entry by campaignId, and deleteMessage removes entries
 * by campaignId. Replacing and upserting drop campaigns whose status is DELETED. The failure time
 * lives in a plain field outside the flow: updateMessages sets it only when the new list contains
 * a failure, saveMessage sets it for any failed message, and deleteMessage leaves it unchanged.
 * onCleared resets both the list and the time.
 */
package com.dortevik.android.asl.messaging.bulk.domain

import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.messaging.bulk.domain.model.BulkDomainModel
import com.dortevik.android.asl.messaging.bulk.domain.model.BulkMessageStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class BulkMessagesManagerImpl : BulkMessagesManager, IManager {

    private var lastFailedMessageTime: Long? = null

    private val _bulkMessagesFlow = MutableStateFlow(emptyList<BulkDomainModel>())
    private val bulkMessagesFlow: StateFlow<List<BulkDomainModel>> = _bulkMessagesFlow.asStateFlow()

    override fun getBulkMessagesFlow(): StateFlow<List<BulkDomainModel>> = bulkMessagesFlow

    override fun updateMessages(messages: List<BulkDomainModel>) {
        _bulkMessagesFlow.update {
            messages.filter { it.status != BulkMessageStatus.DELETED.value }
        }
        // Checks the unfiltered list, so failed campaigns with DELETED status still count toward
        // the failure time.
        checkBulkMessagesError(messages)
    }

    override fun saveMessage(message: BulkDomainModel) {
        _bulkMessagesFlow.update { messages ->
            val mutableMsgList = messages.toMutableList().also { tempList ->
                if (tempList.isNotEmpty()) {
                    val tempMessages = tempList.find { it.campaignId == message.campaignId }
                    if (tempMessages != null) {
                        // Replaces the entry in place, keeping its position in the list; new
                        // campaigns are appended at the end.
                        tempList.replaceAll { if (it.campaignId != message.campaignId) it else message }
                    } else {
                        tempList.add(message)
                    }
                } else {
                    tempList.add(message)
                }
            }
            // Saving a message whose own status is DELETED therefore removes any existing entry
            // with its campaignId instead of storing it.
            mutableMsgList.filter { it.status != BulkMessageStatus.DELETED.value }
        }

        if (message.isFailed){
            // Overwrites the stored time with this message's scheduledTs even when it is earlier
            // than the stored value.
            lastFailedMessageTime = message.scheduledTs
        }
    }

    override fun deleteMessage(campaignId: String) {
        _bulkMessagesFlow.update { messages ->
            val mutableMsgList = messages.toMutableList().apply {
                // Removes every entry with this id but leaves lastFailedMessageTime unchanged.
                removeIf { it.campaignId == campaignId }
            }
            mutableMsgList
        }
    }

    override fun getLastFailedMessageTime(): Long? = lastFailedMessageTime

    private fun checkBulkMessagesError(messages: List<BulkDomainModel>) {
        var lastFailedMessage: BulkDomainModel? = null
        if (messages.isNotEmpty()) {
            val failedMessages = messages.filter { it.isFailed }

                // Picks the failure with the latest scheduledTs. Example: failures at 100 and 300
                // give 300. With no failures this is null, and the previous time is kept.
                lastFailedMessage = failedMessages.maxByOrNull { model -> model.scheduledTs }
        }

        lastFailedMessage?.let {
            lastFailedMessageTime = it.scheduledTs
        }
    }

    override fun onCleared() {
        _bulkMessagesFlow.value = emptyList()
        lastFailedMessageTime = null
    }
}
