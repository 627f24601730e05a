/*
 * Declares the streams that expose counters, feature-enable flags and call queue state to
 * collectors. Each member is a Flow, so values update over time rather than being read once.
 */
package com.dortevik.android.asl.calllogs.interactor

import com.dortevik.android.asl.callqueue.domain.models.AvailabilityStateDomainModel
import com.dortevik.android.asl.callqueue.domain.models.CallQueueDomainModel
import kotlinx.coroutines.flow.Flow

interface MediaInteractor {
    val voicemailCount: Flow<Int>

    val faxesCount: Flow<Int>

    /**
     * Chat count is a Long, while the other counters are Int.
     */
    val chatsUnreadCount: Flow<Long>

    val recordsCount: Flow<Int>

    val isCallQueueEnabled: Flow<Boolean>
    val isVoicemailEnabled: Flow<Boolean>
    val isFaxesEnabled: Flow<Boolean>
    val isChatsEnabled: Flow<Boolean>
    val isRecordingEnabled: Flow<Boolean>
    val isMessagingEnabled: Flow<Boolean>
    val includeVoicemailsToRecentFlow: Flow<Boolean>

    /**
     * The emitted availability may be null.
     */
    val callQueueAvailabilityState: Flow<AvailabilityStateDomainModel?>
    val callQueuesState: Flow<List<CallQueueDomainModel>>
}
