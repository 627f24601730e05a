package com.dortevik.android.asl.callqueue.data.models

import com.google.gson.annotations.SerializedName
import com.dortevik.android.asl.callqueue.domain.models.AvailabilityStateDomainModel
import com.dortevik.android.asl.callqueue.domain.models.CallQueueActiveCallDomainModel
import com.dortevik.android.asl.callqueue.domain.models.CallQueueRecipientDomainStatus
import com.dortevik.android.asl.utils.KazooUtils
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration

data class CallQueueRecipientStatusModel(
    @SerializedName("data") val data: RecipientStatus
) {
    data class RecipientStatus(
        @SerializedName("available") val available: Boolean,
        @SerializedName("availability_state") val availabilityState: String,
        @SerializedName("handling_call") val callInfo: CallInfo?,
        @SerializedName("wiretapping_recipient") val wiretappingRecipient: Int,
        @SerializedName("wiretap_mode") val wiretapMode: String,
        @SerializedName("wrapup_time_seconds") val wrapupTimeSeconds: Double,
        val stats: Stats,
        @SerializedName("event_timestamp") val eventTimestamp: Long,
        @SerializedName("away_time") val awayTime: Long
    )

    data class CallInfo(
        @SerializedName("queue_name") val queueName: String,
        @SerializedName("caller_id_name") val callerName: String,
        @SerializedName("caller_id_num") val callerNumber: String
    )

    data class Stats(
        @SerializedName("total_calls") val totalCalls: Int,
        @SerializedName("missed_calls") val missedCalls: Int,
        @SerializedName("avg_call_time") val avgCallTime: Double,
        @SerializedName("login_time") val loginTime: Long,
        @SerializedName("last_action_time") val lastActionTime: Long,
        @SerializedName("last_handled_time") val lastHandledTime: Long
    )

    /**
     * Converts a raw timestamp with KazooUtils.gregorianTimestampToUnix and is used for both login
     * time and event timestamp.
     */
    private val Long.Gregorian
        get() = KazooUtils.gregorianTimestampToUnix(this)

    private fun getActiveCallInfo(): CallQueueActiveCallDomainModel? {
        // A missing handling_call means there is no active call, so the domain model gets null
        // rather than an object with empty fields.
        data.callInfo ?: return null
        return CallQueueActiveCallDomainModel(
            data.callInfo.queueName,
            data.callInfo.callerName,
            data.callInfo.callerNumber
        )
    }

    // Treats the value as milliseconds and converts it to whole microseconds
    private val Double.wrapupMicrosecond: Long
        get() = this.toDuration(DurationUnit.MILLISECONDS).inWholeMicroseconds

    /**
     * Arguments are positional, so their order must match the CallQueueRecipientDomainStatus
     * constructor; avgCallTime and wrapupTimeSeconds both go through wrapupMicrosecond, so 2.5
     * becomes 2500.
     */
    fun toDomainModel(): CallQueueRecipientDomainStatus = CallQueueRecipientDomainStatus(
        data.stats.totalCalls,
        data.stats.missedCalls,
        data.stats.avgCallTime.wrapupMicrosecond,
        getAvailabilityState(data.availabilityState),
        getActiveCallInfo(),
        getWrapupTime(),
        data.stats.loginTime.Gregorian,
        getAwayTimeInMillis(),
        data.eventTimestamp.Gregorian
    )

    /**
     * Scales seconds to milliseconds, so an away_time of 90 gives 90000; TimeUnit saturates at
     * Long.MAX_VALUE instead of overflowing.
     */
    private fun getAwayTimeInMillis() = TimeUnit.SECONDS.toMillis(data.awayTime)

    private fun getWrapupTime() = data.wrapupTimeSeconds.wrapupMicrosecond

    companion object {

        /**
         * Lowercasing with Locale.ROOT makes matching ignore case and device locale, so
         * "On-A-Call" gives ON_CALL; three spellings map to NOT_LOGGED_IN, and any unknown string
         * gives null.
         */
        fun getAvailabilityState(availabilityState: String): AvailabilityStateDomainModel? =
            when (availabilityState.lowercase(Locale.ROOT)) {
                "ready" -> AvailabilityStateDomainModel.READY
                "on-a-call" -> AvailabilityStateDomainModel.ON_CALL
                "away" -> AvailabilityStateDomainModel.AWAY
                "not-logged-in", "logout", "not_logged_in" -> AvailabilityStateDomainModel.NOT_LOGGED_IN
                "on-external-call" -> AvailabilityStateDomainModel.ON_EXTERNAL_CALL
                "wrapup-time" -> AvailabilityStateDomainModel.WRAPUP_TIME
                "call-offer" -> AvailabilityStateDomainModel.CALL_OFFER
                else -> null
            }
    }
}
