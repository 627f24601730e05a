/*
 * Carries the same three queue figures as CallQueueDomainModel, without id or name.
 */
package com.dortevik.android.asl.callqueue.domain.models

data class CallQueueDomainStatus(
    val waitingCount: Int,
    val maxWaitTime: Long,
    val activeAgents: Int
)
