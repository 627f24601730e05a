/*
 * Declares the JNI entry points of the native call library; each method is implemented in native
 * code, and the Kotlin side only passes its arguments through. initNative hands over the SIP
 * settings together with the listener objects that native uses to report registration and call
 * events back. The Boolean results of initNative, handlePush and makeCall tell the caller whether
 * native accepted the request. Calls are named by the app's callId string in both directions.
 */
package com.dortevik.callmanager

import com.dortevik.call.OomaCallListener

class CallManagerNativeWrapper {
    external fun initNative(
        sipUserName: String,
        sipPassword: String,
        sipServer: String,
        sipRealm: String,
        sipDomain: String,
        sipDisplayName: String,
        sipUserAgent: String,
        workableDirPath: String,
        tx_level: Float,
        internationalPrefix: String,
        currentCountryCode: String,
        anonymousNumberPrefix: String,
        nameservers: List<String>,
        stunServers: List<String>,
        call_recording_enabled: Boolean,
        disable_transport_security: Boolean,
        pjsip_log_lvl: Int,
        listener: CallManagerNativeListener,
        callListener: OomaCallListener,
        cslBridge: CallManagerCSLBridge,
    ): Boolean

    external fun releaseNative()

    external fun startPreregistration(): Boolean

    external fun isStarted(): Boolean

    external fun handlePush(
        fromNumber: String,
        callId: String,
        tokenProxy: String,
    ): Boolean

    external fun makeCall(
        number: String,
        callId: String,
    ): Boolean

    external fun hangup(callId: String)

    external fun decline(callId: String)

    external fun answerCall(callId: String)

    external fun getSipCallId(callId: String): String

    external fun hold(callId: String)

    external fun unhold(callId: String)

    external fun transfer(
        callId: String,
        number: String,
    )

    external fun transferCallAttended(
        callId: String,
        dstCallId: String,
    )

    external fun mergeCall(
        callId: String,
        dstCallId: String,
    )

    external fun mute()

    external fun unmute()

    external fun sendDtmf(
        callId: String,
        dtmf: String,
    )

    external fun setSoundDeviceEnabled(enabled: Boolean)

    external fun networkChanged(networkAvailable: Boolean)

    companion object {
        @JvmStatic
        external fun isDebugBuild(): Boolean

        // Runs once, when the class is first initialised, so the libraries are loaded before any
        // external method can be called; crypto and ssl are loaded ahead of CallManager.
        init {
            System.loadLibrary("crypto")
            System.loadLibrary("ssl")
            System.loadLibrary("CallManager")
        }
    }
}
