/*
 * Data class grouping a recipient's call counts, handling and millisecond timings, and a nullable
 * availability state and active call. Instances compare by value, and any field can be changed
 * through the generated copy().
 */
package com.dortevik.android.asl.callqueue.domain.models

data class CallQueueRecipientDomainStatus(
    val callsTaken: Int,
    val missedCalls: Int,
    val handlingTime: Long,
    val availabilityState: AvailabilityStateDomainModel?,
    val activeCallData: CallQueueActiveCallDomainModel?,
    val wrapupTimeInMillis: Long,
    val loginTimeInMillis: Long,
    val awayTimeInMillis: Long,
    val eventTimeInMillis: Long
) {
    companion object {
        /**
         * Returns a new instance with every number zero and both nullable fields null.
         */
        fun empty(): CallQueueRecipientDomainStatus = CallQueueRecipientDomainStatus(
            callsTaken = 0,
            missedCalls = 0,
            handlingTime = 0,
            availabilityState = null,
            activeCallData = null,
            wrapupTimeInMillis = 0,
            loginTimeInMillis = 0,
            awayTimeInMillis = 0,
            eventTimeInMillis = 0
        )
    }
}
