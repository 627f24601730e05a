/*
 * Why a call ended, passed to endCall and createFailedCallConnection; both default to null.
 */
package com.dortevik.android.asl.sip.telecom

enum class EndCallReason {
    REJECTED,
    LOCAL,
    REMOTE,
    ERROR
}
