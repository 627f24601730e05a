/*
 * Call phases passed to setCallConnectionState for a given call id.
 */
package com.dortevik.android.asl.sip.telecom

enum class CallConnectionState {
    DIALING,
    RINGING,
    ACTIVE,
    ON_HOLD
}
