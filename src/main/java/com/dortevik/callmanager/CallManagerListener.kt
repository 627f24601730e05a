/*
 * Receives preregistration results, registration state and incoming-call notices that the call
 * manager relays from native code.
 */
package com.dortevik.callmanager

interface CallManagerListener {
    fun onPreregistrationDone(registered: Boolean)

    fun onRegState(
        registered: Boolean,
        errorCode: Int,
        errorDescription: String?,
    )

    fun onNewIncomingCall(
        callId: String?,
        phoneNumber: String?,
        callerName: String?,
        sipInceptionNum: String?,
    )
}
