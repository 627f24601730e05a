/*
 * Bulk messaging states: not yet loaded, loaded with a list of bulk models, or unavailable.
 */
package com.dortevik.android.asl.messaging.bulk.domain.model

sealed class MessagingBulkState {
    object NotInitialized : MessagingBulkState()
    class BulkMessages(val bulkMessages: List<BulkDomainModel>) : MessagingBulkState()
    object FeatureNotAvailable : MessagingBulkState()
}
