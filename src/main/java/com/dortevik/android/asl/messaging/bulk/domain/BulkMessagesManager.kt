/*
 * Contract for an in-memory store of bulk campaigns that publishes the current list as a StateFlow
 * and reports the scheduled time of a failed campaign.
 */
package com.dortevik.android.asl.messaging.bulk.domain

import com.dortevik.android.asl.messaging.bulk.domain.model.BulkDomainModel
import kotlinx.coroutines.flow.StateFlow

interface BulkMessagesManager {

    fun getBulkMessagesFlow(): StateFlow<List<BulkDomainModel>>

    fun updateMessages(messages: List<BulkDomainModel>)

    fun saveMessage(message: BulkDomainModel)

    fun deleteMessage(campaignId: String)

    fun getLastFailedMessageTime(): Long?

    fun onCleared()
}
