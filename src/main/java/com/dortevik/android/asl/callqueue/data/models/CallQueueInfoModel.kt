/*
 * Gson model for a call queue response whose payload sits under "data", holding the queue's id,
 * name, type and agent wrap-up time.
 */
package com.dortevik.android.asl.callqueue.data.models

import com.google.gson.annotations.SerializedName

data class CallQueueInfoModel(
    @SerializedName("data") val queueInfo: QueueData
) {
    data class QueueData(
        val id: String,
        val name: String,
        @SerializedName("queue_type") val queueType: String,
        @SerializedName("agent_wrapup_time") val agentWrapupTime: Long
    )
}
