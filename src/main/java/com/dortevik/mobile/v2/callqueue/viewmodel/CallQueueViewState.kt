/*
 * Holds one immutable snapshot of the call-queue screen, combining session counters, the queue
 * list, the session phase, and the state of each button and the return-to-call link.
 */
package com.dortevik.mobile.v2.callqueue.viewmodel

import com.dortevik.android.asl.callqueue.domain.models.CallQueueActiveCallDomainModel
import com.dortevik.android.asl.callqueue.domain.models.CallQueueDomainModel
import com.dortevik.mobile.viewmodelutils.ViewState

/**
 * As a data class, equality covers all thirteen constructor properties, and copy() can make a
 * changed snapshot.
 */
data class CallQueueViewState(
    val sessionTime: Long,
    val callsTaken: Int,
    val missedCalls: Int,
    val handlingTime: Long,
    val queuesList: List<CallQueueDomainModel>,
    val emptyViewIsVisible: Boolean,
    val sessionState: SessionState,
    val isRefreshing: Boolean,
    val activeCallData: CallQueueActiveCallDomainModel?,
    val endButtonState: CallQueueButtonState,
    val resumePauseButtonState: CallQueueButtonState,
    val startSessionState: CallQueueButtonState,
    val returnToCallVisible: Boolean
) : ViewState
