/*
 * Holds a queue name and caller name and number; as a plain class, instances compare by reference.
 */
package com.dortevik.android.asl.callqueue.domain.models

class CallQueueActiveCallDomainModel(
    val queueName: String,
    val callerName: String,
    val callerNumber: String
)
