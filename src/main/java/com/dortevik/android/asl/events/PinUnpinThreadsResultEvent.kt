/*
 * Sealed result for a pin or unpin request, in which both cases carry that request's requestId.
 */
package com.dortevik.android.asl.events

import com.dortevik.android.asl.threads.BaseThreadDomainModel

sealed class PinUnpinThreadsResultEvent(val requestId: String) {

    class SuccessfullyPinUnpin(val threads: List<BaseThreadDomainModel>, val pinned: Boolean, requestId: String) :
        PinUnpinThreadsResultEvent(requestId)

    /**
     * Carries no data beyond the requestId.
     */
    class MaximumLimitReachedError(requestId: String) : PinUnpinThreadsResultEvent(requestId)
}
