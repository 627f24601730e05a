/*
 * Holds the three stages of the manager's view of limits: nothing fetched yet, none reached, or
 * some reached.
 */
package com.dortevik.android.asl.messaging.limits.domain.manager

import com.dortevik.android.asl.messaging.limits.domain.models.MessagingLimitDomainModel

sealed class MessagingLimitsState {
    // Initial state.
    object NotInitialized : MessagingLimitsState()
    object NoLimitReached : MessagingLimitsState()
    /**
     * notifyLimits is the reached, not hidden part of allLimits; hideLimit shrinks it without
     * touching allLimits.
     */
    class LimitsReached(
        val notifyLimits: List<MessagingLimitDomainModel>,
        val allLimits: List<MessagingLimitDomainModel>
    ) : MessagingLimitsState()
}
