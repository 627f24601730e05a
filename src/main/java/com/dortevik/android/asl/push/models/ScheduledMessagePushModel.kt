/*
 * Builds a scheduled message push from the scheduled_msg_id and status keys. Missing keys become
 * empty strings, and DelayedMessageState.getFrom turns the status text into a state.
 */
package com.dortevik.android.asl.push.models

import com.dortevik.android.asl.messaging.delayed.domain.DelayedMessageState

class ScheduledMessagePushModel(val id: String, val state: DelayedMessageState) : BasePushMessageModel() {

    override var timestamp: Long = 0

    companion object {

        fun from(pushData: Map<String, String>): ScheduledMessagePushModel {
            val id = pushData["scheduled_msg_id"] ?: ""
            val status = pushData["status"] ?: ""
            return ScheduledMessagePushModel(id, DelayedMessageState.getFrom(status))
        }
    }
}
