/*
 * Describes the states a message thread can be in: not yet resolved, ready with its model, not
 * found for given receivers, or deleted by id.
 */
package com.dortevik.android.asl.threadmessages.domain

import com.dortevik.android.asl.threads.BaseThreadDomainModel

sealed interface ThreadState {

    object Initial : ThreadState

    data class ThreadReady(
        val thread: BaseThreadDomainModel
    ) : ThreadState

    data class ThreadNotFound(
        val receivers: Collection<String>
    ) : ThreadState

    data class ThreadDeleted(
        val threadId: String
    ) : ThreadState
}
