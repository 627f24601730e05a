/*
 * Builds a placeholder container for a call id and type before real state arrives, with the given
 * number and anonymity and zero connection time.
 */
package com.dortevik.android.asl.sip

import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.call.CallInfo
import com.dortevik.callmanager.CallState
import com.dortevik.callmanager.CallType

internal class FakeStateGenerator {
    
    fun generateNewCallState(
        callId: String,
        type: CallType,
        number: String? = null,
        anonymous: Boolean = false
    ): CallInfoContaiter {
        return CallInfoContaiter().apply {
            setCallInfo(
                CallInfo().apply {
                    setCallID(callId)
                    // NEW state makes isInitializing true, so the call reads as ringing or dialing
                    // by type.
                    setCallState(CallState.NEW)
                    setCallType(type)
                    setRemoteNumber(number)
                    setAnonymous(anonymous)
                }
            )
            setConnectionTime(0L)
        }
    }
}
