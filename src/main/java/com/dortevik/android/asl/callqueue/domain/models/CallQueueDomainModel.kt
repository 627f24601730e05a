/*
 * Data class of one queue's id and name plus waiting, wait-time and agent figures.
 */
package com.dortevik.android.asl.callqueue.domain.models

data class CallQueueDomainModel(
    val id: String,
    val name: String,
    val waitingCount: Int,
    val maxWaitTime: Long,
    val activeAgents: Int
)
