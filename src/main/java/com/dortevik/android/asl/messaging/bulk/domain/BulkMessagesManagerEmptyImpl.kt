/*
 * No-op BulkMessagesManager for when bulk messaging is unavailable. It reports
 * FeatureNotAvailable, returns empty or null data and ignores every write, delete and clear.
 */
package com.dortevik.android.asl.messaging.bulk.domain

import com.dortevik.android.asl.messaging.bulk.domain.model.BulkDomainModel
import com.dortevik.android.asl.messaging.bulk.domain.model.MessagingBulkState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class BulkMessagesManagerEmptyImpl : BulkMessagesManager {

    /**
     * The backing MutableStateFlow is not kept anywhere, so this value can never change from
     * FeatureNotAvailable.
     */
    val messagingBulkState: StateFlow<MessagingBulkState> =
        MutableStateFlow<MessagingBulkState>(MessagingBulkState.FeatureNotAvailable)
            .asStateFlow()

    /**
     * No campaign is ever kept here, so the list stays empty.
     */
    override fun getBulkMessagesFlow(): StateFlow<List<BulkDomainModel>> =
        MutableStateFlow(emptyList<BulkDomainModel>()).asStateFlow()

    override fun updateMessages(messages: List<BulkDomainModel>) {
        // empty
    }

    override fun saveMessage(message: BulkDomainModel) {
        // empty
    }

    override fun deleteMessage(campaignId: String) {
        // empty
    }

    override fun onCleared() {
        // empty
    }

    /**
     * Always false, which matches the FeatureNotAvailable state above.
     */
    fun isFeatureAvailable(): Boolean {
        return false
    }

    /**
     * Null, because no failed send is ever recorded here.
     */
    override fun getLastFailedMessageTime(): Long? = null
}
