/*
 * Holds the callbacks the native engine makes for preregistration, registration state and new
 * incoming calls; CallManagerImpl implements them.
 */
package com.dortevik.callmanager

interface CallManagerNativeListener {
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
