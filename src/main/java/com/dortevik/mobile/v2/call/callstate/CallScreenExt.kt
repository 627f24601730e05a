/*
 * Helpers that turn call sessions into the screen's call list and call statuses into display text.
 * getUpdatedViewStateCalls reuses CallData the provider already has, updating it with the session
 * and its duration, and creates new CallData only for calls not yet shown.
 */
package com.dortevik.mobile.v2.call.callstate

import android.content.Context
import com.dortevik.android.asl.managers.call.CallSessionsInfo
import com.dortevik.android.asl.sip.interactor.CallStatus
import com.dortevik.android.asl.sip.isRinging
import com.dortevik.mobile.R
import com.dortevik.mobile.utilities.DateUtills
import com.dortevik.mobile.v2.call.callstate.CallViewState.CallData

// Ringing calls other than the active one are skipped unless they are the only call
fun CallSessionsInfo.getUpdatedViewStateCalls(activeViewState: CallDataProvider, activeCallId: String? = null): List<CallData> {
    // Example: an active connected call plus a second ringing call gives one entry, while a lone
    // ringing call is kept.
    return calls.filter { !(it.isRinging() && it.callId != activeCallId && calls.size != 1) }.map {
        val callId = it.callId
        activeViewState.getCallData(callId)?.run {
            update(it, CallData.getCallDuration(callId, activeViewState))
        } ?: CallData.from(it, CallData.getCallDuration(callId, activeViewState))
    }
}

fun CallStatus.getText(context: Context): String {
    return when (this) {
        CallStatus.Ringing, CallStatus.Connecting -> context.getString(R.string.Connecting)
        is CallStatus.Parking -> context.getString(R.string.ParkingToSpot) + "  " + spot + "..."
        is CallStatus.Flipping -> DateUtills.getFormattedTime(this.flipMs) + " \u2022 " + context.getString(R.string.MovingTheCall)
        CallStatus.Transferring -> ""
        CallStatus.Empty -> ""
    }
}
