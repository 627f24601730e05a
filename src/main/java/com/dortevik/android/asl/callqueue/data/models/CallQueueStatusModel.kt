package com.dortevik.android.asl.callqueue.data.models

import com.google.gson.annotations.SerializedName
import com.dortevik.android.asl.callqueue.domain.models.CallQueueDomainStatus
import kotlin.time.DurationUnit
import kotlin.time.toDuration

data class CallQueueStatusModel(
    @SerializedName("data")
    val data: QueueStatus,
) {
    /**
     * Treats longestWait as a millisecond Double and truncates it to whole microseconds, so 2.5 ms
     * becomes 2500, while waitingCount is taken from the active session count.
     */
    fun toDomain() =
        CallQueueDomainStatus(
            waitingCount = data.stats.activeSessionCount,
            maxWaitTime = data.stats.longestWait.toDuration(DurationUnit.MILLISECONDS).inWholeMicroseconds,
            activeAgents = data.activeRecipientCount,
        )

    /**
     * The stats field has no SerializedName, so Gson matches it to the JSON key stats by its field
     * name.
     */
    data class QueueStatus(
        @SerializedName("active_recipient_count")
        val activeRecipientCount: Int,
        @SerializedName("available_recipient_count")
        val availableRecipientCount: Int,
        val stats: Stats,
    )

    data class Stats(
        @SerializedName("estimated_wait")
        val estimatedWait: Long,
        @SerializedName("average_wait")
        val averageWait: Long,
        @SerializedName("longest_wait")
        val longestWait: Double,
        @SerializedName("recipient_count")
        val recipientCount: Int,
        @SerializedName("active_session_count")
        val activeSessionCount: Int,
        @SerializedName("total_sessions")
        val totalSessions: Int,
        @SerializedName("missed_sessions")
        val missedSessions: Int,
        @SerializedName("abandoned_sessions")
        val abandonedSessions: Int,
    )
}
