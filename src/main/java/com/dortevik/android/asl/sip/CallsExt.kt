/*
 * Classifies call containers by state and type to decide which call screen applies. The active
 * screen takes precedence: the ringing and dialing screens apply only when no call is connected,
 * pending-connected or connecting. Ringing and dialing differ only by INCOMING versus OUTGOING
 * type, both needing NEW or RINGING state.
 */
package com.dortevik.android.asl.sip

import com.dortevik.android.asl.managers.call.CallSessionsInfo
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.callmanager.CallState
import com.dortevik.callmanager.CallType
import com.dortevik.callmanager.HoldState

internal fun List<CallInfoContaiter>.isForRingingScreen() = !this.isForActiveScreen() && any { it.isRinging() }

internal fun List<CallInfoContaiter>.isForDialingScreen() = !this.isForActiveScreen() && any { it.isDialing() }

internal fun List<CallInfoContaiter>.isForActiveScreen() = any { it.isConnected() || it.isPendingConnected() || it.isConnecting() }

internal fun List<CallInfoContaiter>.isActualCallsExists() = any { it.isActual() }

/**
 * Any state other than DISCONNECTED, INVALID or FAILED counts as actual.
 */
internal fun CallInfoContaiter.isActual() = this.callInfo.callState !in setOf(CallState.DISCONNECTED, CallState.INVALID, CallState.FAILED)

internal fun CallInfoContaiter.isInitializing() = this.callInfo.callState in setOf(CallState.NEW, CallState.RINGING)

internal fun CallInfoContaiter.isConnected() = CallState.CONNECTED == this.callInfo.callState

internal fun CallInfoContaiter.isPendingConnected() = CallState.PENDING_CONNECTED == this.callInfo.callState

internal fun CallInfoContaiter.isConnecting() = CallState.CONNECTING == this.callInfo.callState

internal fun CallInfoContaiter.isDialing() = CallType.OUTGOING == this.callInfo.callType && this.isInitializing()

internal fun CallInfoContaiter.isRinging() = CallType.INCOMING == this.callInfo.callType && this.isInitializing()

internal fun CallInfoContaiter.callState(): CallState = this.callInfo.callState

/**
 * Hold state is reported only for connected calls; every other state reads as PROCESSING.
 */
internal fun CallInfoContaiter.holdState(): HoldState = if (this.isConnected()) this.callInfo.holdState else HoldState.PROCESSING

internal fun CallSessionsInfo.activeCall() = this.calls.firstOrNull { it.callId == this.activeCallId }

/**
 * True when any call has a non-empty conferenceId.
 */
internal fun CallSessionsInfo.hasMergedCalls() = this.calls.any { it.conferenceId.isNullOrEmpty().not() }
