/*
 * Callback contract that a SIP layer notifies about call state changes, transfer outcomes, hold
 * state and stack teardown.
 */
package com.dortevik.android.asl.sip

import com.dortevik.android.asl.sip.models.CallInfoContaiter

interface SipCallStateListener {
    fun onCallState(callInfoContainer: CallInfoContaiter)
    fun onCallTransferResult(callId: String, isTransferred: Boolean, status: String)
    fun onCallMediaState(callId: String, isHold: Boolean)
    fun onSipStackDestroyed()
}
