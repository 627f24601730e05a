/*
 * Keeps an in-memory registry of call sessions keyed by call id. It tracks which session is
 * active, and stores extra per-call parameters and pending end-call reasons. Every update goes
 * through updateCallInfo. That method first merges the stored number, name and ringtone URL into
 * the container, then stores it, and may make it the active call. Hold changes and removals
 * recompute activeCallId. The insertion order of the LinkedHashMaps matters, because the fallback
 * active call is the first unheld entry in that order.
 */
package com.dortevik.android.asl.sip

import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.android.asl.sip.models.IncomingCallParams
import com.dortevik.android.asl.sip.telecom.EndCallReason
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.callmanager.CallState
import com.dortevik.callmanager.HoldState

/**
 @exclude
 */
class CallSessionsHolder(private val maxCallsSize: Int = DEFAULT_MAX_CALLS_COUNT) {

    companion object {

        private const val LOG_TAG = "CallSessionsHolder: "
        /**
         * Cap checked by isAbleToPlaceCall: with the default of 2, a new call is allowed only
         * while fewer than two sessions are stored.
         */
        private const val DEFAULT_MAX_CALLS_COUNT = 2
    }

    /**
     * Insertion-ordered, so tryToFindActiveCallId and inactiveCalls see calls in the order they
     * were first stored.
     */
    private val callsMap = LinkedHashMap<String, CallInfoContaiter>()
    /**
     * Holds at most one reason per call id; addCallIdToEndCall keeps the first reason given.
     */
    private val callIdsForEndCall = LinkedHashMap<String, EndCallReason>()
    /**
     * Kept apart from the containers so the values can be re-applied to every later container for
     * the same call; cleared in removeCallInfo.
     */
    private val incomingCallParams =  LinkedHashMap<String, IncomingCallParams>()

    /**
     * After unhold of a merged call this holds the conference id, and activeCall resolves only if
     * that id is also a key in callsMap.
     */
    var activeCallId: String? = null
        private set

    @JvmOverloads
    fun updateCallInfo(
        callId: String,
        callInfoContainer: CallInfoContaiter,
        inceptionNumber: String? = null,
        remoteName: String? = null,
        distinctiveRingtoneUrl: String? = null
    ) {
        // Checked before the put below, since afterwards every id would look known.
        val newCall = callsMap[callId] == null
        processIncomingCallParams(
            inceptionNumber = inceptionNumber,
            remoteName = remoteName,
            callInfoContaiter = callInfoContainer,
            distinctiveRingtoneUrl = distinctiveRingtoneUrl)
        callsMap[callId] = callInfoContainer
        // A new outgoing call always becomes active; a new incoming call only when it is the sole
        // session, so a call ringing during another call leaves activeCallId unchanged.
        if (newCall && (!callInfoContainer.isIncoming || callsMap.size == 1)) {
            activeCallId = callId
            ASLog.d("$LOG_TAG updateCallInfo: callId = $callId, callState = ${callInfoContainer.callInfo.callState}, update activeCallId = $activeCallId")
        }
    }

    /**
     * Returns true only for a known id. The hold state is set on a copy, which is then stored
     * back; updateCallInfo won't re-promote it because the id already exists.
     */
    fun updateHoldState(callId: String, holdState: HoldState): Boolean {
        val call = getCallInfoById(callId)
        call?.let {
            it.callInfo?.holdState = holdState
            updateCallInfo(callId, it)
        }
        // Runs even for an unknown id; UNHOLD then sets activeCallId to null because the callsMap
        // lookup fails.
        updateActiveCallIfNeeded(callId, holdState)
        return call != null
    }

    /**
     * Tags the active call and the first other call with conferenceId and marks the other as
     * PROCESSING; returns early unless both exist.
     */
    fun mergeCallsLocally(conferenceId: String) {
        val activeCall = this.activeCall ?: return
        val holdCall = this.calls.firstOrNull { it.callId != activeCall.callId }?.copy()?.also {
            it.conferenceId = conferenceId
            activeCall.conferenceId = conferenceId
            it.callInfo?.holdState = HoldState.PROCESSING
        } ?: return
        updateCallInfo(activeCall.callId, activeCall)
        updateCallInfo(holdCall.callId, holdCall)
    }

    fun removeCallInfo(callId: String) {
        ASLog.d("$LOG_TAG removeCallInfo: callId = $callId")
        callsMap.remove(callId)
        incomingCallParams.remove(callId)
        if (activeCallId == callId) {
            // Can become null when several calls remain and none has UNHOLD state.
            activeCallId = tryToFindActiveCallId()
            ASLog.d("$LOG_TAG removeCallInfo: update active call activeCallId = $activeCallId")
        }
    }

    val activeCall: CallInfoContaiter? get() = callsMap[activeCallId]

    val inactiveCalls: List<CallInfoContaiter> get() = callsMap.map { it.value }.filter { it.callId != activeCallId }

    /**
     * The first incoming call still in NEW or RINGING state.
     */
    val ringingCall: CallInfoContaiter? get() = callsMap.map { it.value }.firstOrNull { it.isRinging() }

    val calls: List<CallInfoContaiter> get() = callsMap.values.toList()

    fun hasActiveCallSessions() = callsMap.isNotEmpty()

    /**
     * Returns a copy, so changes must be written back through updateCallInfo to take effect.
     */
    fun getCallInfoById(callId: String) = callsMap[callId]?.copy()

    /**
     * Unlike getCallInfoById, this returns the stored instance itself.
     */
    fun getCallInfoByRemoteNumber(remoteNumber: String) = callsMap.values.firstOrNull {
        ContactUtils.compareNumbers(it.callInfo.remoteNumber, remoteNumber)
    }

    fun isAbleToPlaceCall(): Boolean {
        return callsMap.size < maxCallsSize
    }

    private fun updateActiveCallIfNeeded(callId: String, holdState: HoldState) {
        ASLog.d("$LOG_TAG updateActiveCallIfNeeded: callId = $callId, holdState = $holdState")
        when (holdState) {
            HoldState.HOLD -> {
                // Only moves away from the held call if it was the active one; if no UNHOLD call
                // exists, the held call stays active.
                if (activeCallId == callId) {
                    tryToFindActiveCallId()?.let {
                        activeCallId = it
                        ASLog.d("$LOG_TAG updateActiveCallIfNeeded: update active call activeCallId = $activeCallId")
                    }
                }
            }
            HoldState.UNHOLD -> {
                // A merged call makes its conference id active instead of its own id.
                activeCallId = callsMap[callId]?.let { if (it.isMerged) it.conferenceId else callId }
                ASLog.d("$LOG_TAG updateActiveCallIfNeeded: update active call activeCallId = $activeCallId")
            }
            else -> {}
        }
    }

    // The only call, otherwise the first call that is not on hold
    private fun tryToFindActiveCallId(): String? {
        ASLog.d("$LOG_TAG tryToFindActiveCallId")
        // A lone session is active whatever its hold state.
        return if (callsMap.values.size == 1) {
            callsMap.values.first().callId
        } else {
            callsMap.values.firstOrNull { it.callInfo?.holdState == HoldState.UNHOLD }?.callId
        }
    }

    private fun processIncomingCallParams(
        inceptionNumber: String?,
        remoteName: String?,
        callInfoContaiter: CallInfoContaiter,
        distinctiveRingtoneUrl: String?
    ) {

        val callId = callInfoContaiter.callId

        // Each non-blank value replaces only its own field and keeps the other two; null or blank
        // inputs leave stored values alone. Example: number "100" first, then name "A" with no
        // number gives ("100", "A", previous URL).
        inceptionNumber?.let {
            if (it.isNotBlank()) {
                val remoteNameOld = incomingCallParams[callId]?.remoteName
                val dicRingtoneUrlOld = incomingCallParams[callId]?.distinctiveRingtoneUrl
                incomingCallParams[callId] = IncomingCallParams(it, remoteNameOld, dicRingtoneUrlOld)
            }
        }

        remoteName?.let {
            if (it.isNotBlank()) {
                // A missing stored number falls back to an empty string.
                val inceptionNumberOld = incomingCallParams[callId]?.inceptionNumber ?: ""
                val dicRingtoneUrlOld = incomingCallParams[callId]?.distinctiveRingtoneUrl
                incomingCallParams[callId] = IncomingCallParams(inceptionNumberOld, it, dicRingtoneUrlOld)
            }
        }

        distinctiveRingtoneUrl?.let {
            if (it.isNotBlank()) {
                val inceptionNumberOld = incomingCallParams[callId]?.inceptionNumber ?: ""
                val remoteNameOld = incomingCallParams[callId]?.remoteName
                incomingCallParams[callId] = IncomingCallParams(inceptionNumberOld, remoteNameOld, it)
            }
        }

        // Re-applies stored values even when this update supplied none, so a fresh container does
        // not lose them.
        if (incomingCallParams[callId] != null) {
            callInfoContaiter.setInceptionNumber(incomingCallParams[callId]?.inceptionNumber)
            callInfoContaiter.setRemoteName(incomingCallParams[callId]?.remoteName)
            callInfoContaiter.setDistinctiveRingtoneUrl(incomingCallParams[callId]?.distinctiveRingtoneUrl)
        }
    }

    fun addCallIdToEndCall(callId: String, reason: EndCallReason) {
        if (!callIdsForEndCall.containsKey(callId)) {
            callIdsForEndCall[callId] = reason
        }
    }

    fun removeCallIdToEndCall(callId: String) {
        callIdsForEndCall.remove(callId)
    }

    fun clearCallIdsToEndCall() {
        callIdsForEndCall.clear()
    }

    /**
     * Exposes the backing map itself through a read-only type, so later changes show through.
     */
    val callIdsToEndCall: Map<String, EndCallReason> get() {
        return callIdsForEndCall
    }

    fun getCallReasonToEndCall(callId: String): EndCallReason {
        // Falls back to LOCAL when no reason was recorded for the id.
        return callIdsForEndCall.getOrDefault(callId, EndCallReason.LOCAL)
    }

}
