/*
 * Builds a bulk message status push from the campaign_id and status keys. Missing keys become
 * empty strings, and BulkMessageStatus.getFrom converts the status text.
 */
package com.dortevik.android.asl.push.models

import com.dortevik.android.asl.messaging.bulk.domain.model.BulkMessageStatus

class BulkMessagePushModel(val id: String, val state: BulkMessageStatus) : BasePushMessageModel() {

    override var timestamp: Long = 0

    companion object {

        fun from(pushData: Map<String, String>): BulkMessagePushModel {
            val id = pushData["campaign_id"] ?: ""
            val status = pushData["status"] ?: ""
            return BulkMessagePushModel(id, BulkMessageStatus.getFrom(status))
        }
    }
}
