/*
 * Coordinates calls between the app and a native SIP engine: it keeps a map of CallInfo by call
 * id, forwards call actions to CallManagerNativeWrapper, and relays native events back.
 * Registration events reach the CallManagerListener directly. Call events pass through
 * InternalCallListener, which updates the map before reporting to the app's CallListener. The
 * listeners are stored only by an init whose native start succeeds. An answer or decline asked for
 * on a call that is still NEW is kept as a pending action and carried out once native reports
 * RINGING. Each new call also gets a 20-second check that marks it DISCONNECTED if it is still
 * unsettled.
 */
package com.dortevik.callmanager

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.dortevik.call.CallInfo
import com.dortevik.call.OomaCallListener
import java.util.Timer
import java.util.TimerTask

private const val TAG = "CallManagerImpl"

/**
 * Delay in milliseconds (20000 = 20 s) between starting a call in makeCall or handleIncomingCall
 * and the check in completeCallAfterDelayIfNeeded.
 */
private const val TIME_TO_COMPLETE_CALL = 20000L

class CallManagerImpl(private val nativeWrapper: CallManagerNativeWrapper) : CallManagerWrapper,
    CallManagerNativeListener {
    /**
     * This is lateinit and is set only by a successful init, so the registration callbacks below
     * throw if they run before that.
     */
    private lateinit var callManagerListener: CallManagerListener
    private var internalCallListener: OomaCallListener? = null
    /**
     * Cleared by release. InternalCallListener holds its own reference from its constructor, so
     * clearing this does not affect it.
     */
    private var externalCallListener: CallListener? = null

    /**
     * Holds the live CallInfo for each call id. getCallInfo and getAllCalls hand out these same
     * objects, while decline, answerCall and InternalCallListener report copy() results to the
     * listener.
     */
    private val oomaCalls = mutableMapOf<String, CallInfo>()
    /**
     * Holds at most one action per call id, and a later decline replaces a pending ANSWER. An
     * entry is removed when a RINGING report runs it or when the call disconnects.
     */
    private val pendingCallActions = mutableMapOf<String, PendingAction>()
    private var isStarted = false
    override fun init(
        sipUserName: String,
        sipPassword: String,
        sipServer: String,
        sipRealm: String,
        sipDomain: String,
        sipDisplayName: String,
        sipUserAgent: String,
        workableDirPath: String,
        txLevel: Float,
        internationalPrefix: String,
        currentCountryCode: String,
        anonymousNumberPrefix: String,
        nameservers: List<String>,
        stunServers: List<String>,
        isCallRecordingEnabled: Boolean,
        isDisableTransportSecurity: Boolean,
        pjsipLogLvl: Int,
        callManagerListener: CallManagerListener,
        callListener: CallListener,
        cslBridge: CallManagerCSLBridge,
    ): Boolean {
        // Built before initNative because native receives it as its call listener; it forwards
        // events to callListener.
        val internalCallListener = InternalCallListener(callListener)
        // If native refuses, nothing is stored and isStarted stays false.
        if (!nativeWrapper.initNative(
                sipUserName,
                sipPassword,
                sipServer,
                sipRealm,
                sipDomain,
                sipDisplayName,
                sipUserAgent,
                workableDirPath,
                txLevel,
                internationalPrefix,
                currentCountryCode,
                anonymousNumberPrefix,
                nameservers,
                stunServers,
                isCallRecordingEnabled,
                isDisableTransportSecurity,
                pjsipLogLvl,
                this,
                internalCallListener,
                cslBridge,
            )
        ) {
            return false
        } else {
            isStarted = true
            this.callManagerListener = callManagerListener
            externalCallListener = callListener
            this.internalCallListener = internalCallListener
            return true
        }
    }

    override fun startPreregistration() = nativeWrapper.startPreregistration()

    override fun isStarted() = isStarted

    /**
     * The three native registration callbacks below are logged and passed unchanged to the
     * listener given to init.
     */
    override fun onPreregistrationDone(registered: Boolean) {
        Log.d(TAG, "onPreregistrationDone: registered: $registered")
        callManagerListener.onPreregistrationDone(registered)
    }

    override fun onRegState(
        registered: Boolean,
        errorCode: Int,
        errorDescription: String?,
    ) {
        Log.d(TAG, "onRegState: registered: $registered, errorCode: $errorCode, errorDescription: $errorDescription")
        callManagerListener.onRegState(registered, errorCode, errorDescription)
    }

    override fun onNewIncomingCall(
        callId: String?,
        phoneNumber: String?,
        callerName: String?,
        sipInceptionNum: String?,
    ) {
        Log.d(TAG, "onNewIncomingCall to $phoneNumber")
        callManagerListener.onNewIncomingCall(callId, phoneNumber, callerName, sipInceptionNum)
    }

    /**
     * The call is entered in the map as OUTGOING and NEW before native is asked to dial. On
     * success the method returns callId. On failure the caller gets a FAILED report, the entry is
     * dropped, and "" is returned.
     */
    override fun makeCall(
        callId: String,
        number: String,
    ): String {
        val oomaCall = CallInfo()
        oomaCall.callID = callId
        oomaCall.callType = CallType.OUTGOING
        oomaCall.remoteNumber = number
        oomaCall.callState = CallState.NEW
        oomaCalls[callId] = oomaCall
        if (!nativeWrapper.makeCall(number, callId)) {
            notifyCallFailed(oomaCall)
            oomaCalls.remove(callId)
            return ""
        }
        startTimerToCompleteCall(callId)
        return callId
    }

    /**
     * Follows the same flow as makeCall for an INCOMING call started from a push, with tokenProxy
     * handed to handlePush.
     */
    override fun handleIncomingCall(
        callId: String,
        number: String,
        tokenProxy: String,
    ): String {
        val oomaCall = CallInfo()
        oomaCall.callID = callId
        oomaCall.callType = CallType.INCOMING
        oomaCall.remoteNumber = number
        oomaCall.callState = CallState.NEW
        oomaCalls[callId] = oomaCall
        if (!nativeWrapper.handlePush(number, callId, tokenProxy)) {
            notifyCallFailed(oomaCall)
            oomaCalls.remove(callId)
            return ""
        }
        startTimerToCompleteCall(callId)
        return callId
    }

    /**
     * Sets FAILED and reports the live CallInfo rather than a copy. Both callers remove the call
     * from the map right after.
     */
    private fun notifyCallFailed(callInfo: CallInfo) {
        Log.w(TAG, "notifyCallFailed callState - ${callInfo.callID}")
        callInfo.callState = CallState.FAILED
        externalCallListener?.onCallState(callInfo)
    }

    /**
     * Declared inner so that run can reach the call map through completeCallAfterDelayIfNeeded.
     */
    inner class CompleteCallRunnable(val callId: String) : Runnable {
        override fun run() {
            completeCallAfterDelayIfNeeded(callId)
        }
    }

    /**
     * Posts through a new Handler on the main looper. The runnable is never removed, so it fires
     * after 20 s even for a call that already ended; the map lookup then skips that call.
     */
    private fun startTimerToCompleteCall(callId: String) {
        val handler = Handler(Looper.getMainLooper())
        val completeCallRunnable = CompleteCallRunnable(callId)
        handler.postDelayed(completeCallRunnable, TIME_TO_COMPLETE_CALL)
    }

    /**
     * Example: a call still NEW 20 s after makeCall is set DISCONNECTED and reported. It stays in
     * the map until native reports DISCONNECTED, which the repeated-state branch of onCallState
     * then removes. A RINGING or CONNECTED call is left alone.
     */
    private fun completeCallAfterDelayIfNeeded(callId: String) {
        val callInfo = oomaCalls[callId] ?: return
        Log.d(TAG, "completeCallAfterDelayIfNeeded callState - ${callInfo.callState}")
        if (callInfo.callState == CallState.NEW ||
            callInfo.callState == CallState.PENDING_CONNECTED ||
            callInfo.callState == CallState.INVALID
        ) {
            callInfo.callState = CallState.DISCONNECTED
            externalCallListener?.onCallState(callInfo)
        }
    }

    /**
     * Only the outer listener reference is cleared. The call map, the pending actions and the
     * InternalCallListener held by native stay as they are.
     */
    override fun release() {
        nativeWrapper.releaseNative()
        isStarted = false
        externalCallListener = null
    }

    override fun getSipCallId(callId: String) = nativeWrapper.getSipCallId(callId)

    override fun hold(callId: String) {
        nativeWrapper.hold(callId)
    }

    override fun unhold(callId: String) {
        nativeWrapper.unhold(callId)
    }

    override fun transfer(
        callId: String,
        number: String,
    ) {
        nativeWrapper.transfer(callId, number)
    }

    override fun transferCallAttended(
        callId: String,
        attendedCallId: String,
    ) {
        nativeWrapper.transferCallAttended(callId, attendedCallId)
    }

    override fun mergeCall(
        activeCallId: String,
        callId: String,
    ) {
        nativeWrapper.mergeCall(activeCallId, callId)
    }

    override fun hangUp(callId: String) {
        nativeWrapper.hangup(callId)
    }

    /**
     * CONNECTED calls are hung up and all other states go through decline. For example, a NEW call
     * gets a pending DECLINE instead of an immediate native decline.
     */
    override fun hangUpAll() {
        for (callInfo in oomaCalls.values) {
            if (callInfo.callState == CallState.CONNECTED) {
                hangUp(callInfo.callID)
            } else {
                decline(callInfo.callID)
            }
        }
    }

    /**
     * An unknown call id is ignored. Any call that is neither NEW nor waiting on a pending ANSWER
     * is declined in native at once.
     */
    override fun decline(callId: String) {
        Log.d(TAG, "start of  decline:  $callId ")
        val callInfo = oomaCalls[callId]
        when (callInfo) {
            null -> Unit
            else -> {
                // In NEW, or PENDING_CONNECTED with the answer still pending, the decline is only
                // recorded. It is sent once native reports RINGING, through runPendingActions.
                if (callInfo.callState == CallState.NEW || pendingCallActions[callId] == PendingAction.ANSWER) {
                    Log.d(TAG, " set pending decline:  $callId ")
                    pendingCallActions[callId] = PendingAction.DECLINE
                    callInfo.callState = CallState.DISCONNECTED
                    // Notifies the UI that the call is moving to disconnected immediately.
                    externalCallListener?.onCallState(callInfo.copy())
                } else {
                    Log.d(TAG, "decline: $callId ")
                    nativeWrapper.decline(callId)
                }
            }
        }
    }

    /**
     * Sends the native answer only if the call is still in the map; it is reached from
     * runPendingActions.
     */
    private fun answerPendingCall(callId: String) {
        oomaCalls[callId]?.run {
            nativeWrapper.answerCall(callId)
        }
    }

    override fun answerCall(callId: String) {
        Log.d(TAG, "java answerCall for callId $callId total call ${oomaCalls.size}")
        oomaCalls.entries.forEach {
            Log.d(
                TAG,
                "java answerCall: present call ${it.key} int id ${it.value.callID} state ${it.value.callState}",
            )
        }

        val callInfo = oomaCalls[callId]
        when (callInfo) {
            null -> Unit
            else -> {
                val callState = callInfo.callState
                // Example: answering a NEW call sets PENDING_CONNECTED, reports it and stores
                // ANSWER. When native later reports RINGING, onCallState keeps PENDING_CONNECTED
                // and answerPendingCall sends the answer. A call already RINGING is answered in
                // native at once, and any other state is ignored.
                when (callState) {
                    CallState.NEW, CallState.RINGING -> {
                        callInfo.callState = CallState.PENDING_CONNECTED
                        // Notifies the UI that the call is moving to connected immediately.
                        externalCallListener?.onCallState(callInfo.copy())
                        if (callState == CallState.NEW) {
                            Log.d(TAG, "java answerCall: call is NEW, adding pending action")
                            pendingCallActions[callId] = PendingAction.ANSWER
                            Log.d(TAG, "call is NEW, adding pending action, notifying listener")
                            return
                        }
                        Log.d(TAG, "java answerCall: answer: $callId ")
                        nativeWrapper.answerCall(callId)
                    }

                    else -> return
                }
            }
        }
        // This is logged only after the RINGING path has sent the answer; every other path returns
        // earlier.
        Log.d(TAG, "java answerCall: $callId done")
    }

    override fun sendDtmf(
        callId: String,
        dtmf: String,
    ) {
        nativeWrapper.sendDtmf(callId, dtmf)
    }

    /**
     * Returns the stored object itself, so any change made by the caller alters the tracked state.
     */
    override fun getCallInfo(callId: String): CallInfo? {
        return oomaCalls[callId]
    }

    /**
     * The list is new, but its elements are the live CallInfo objects from the map.
     */
    override fun getAllCalls(): List<CallInfo> {
        val allCalls = mutableListOf<CallInfo>()
        for (entry in oomaCalls) {
            allCalls.add(entry.value)
        }
        return allCalls
    }

    override fun mute() {
        nativeWrapper.mute()
    }

    override fun unmute() {
        nativeWrapper.unmute()
    }

    override fun setSoundDeviceEnabled(enabled: Boolean) {
        nativeWrapper.setSoundDeviceEnabled(enabled)
    }

    override fun networkChanged(networkAvailable: Boolean) {
        nativeWrapper.networkChanged(networkAvailable)
    }

    /**
     * The constructor parameter shadows the outer externalCallListener, so every callback here
     * reports to the listener given at init, even after release.
     */
    inner class InternalCallListener(private val externalCallListener: CallListener) : OomaCallListener {
        override fun onCallState(
            callId: String,
            state: Int,
        ) {
            Log.d(TAG, "onCallState state = $state, callId = $callId")

            // This is null when native reports an id that the map does not hold, and the listener
            // is then passed null below.
            val callInfo = getCallInfo(callId)

            // Repeated state reports are dropped, so the listener sees each change once. A call
            // already set DISCONNECTED here (pending decline, timeout) is still removed.
            if (callInfo?.callState?.value == state) {
                if (state == CallState.DISCONNECTED.value) {
                    oomaCalls.remove(callId)
                    pendingCallActions.remove(callId)
                }
                return
            }

            // A FAILED report from native is stored and reported as DISCONNECTED, and the call
            // leaves the map at once.
            if (state == CallState.DISCONNECTED.value || state == CallState.FAILED.value) {
                callInfo?.callState = CallState.DISCONNECTED
                // Notifies the UI that the call is moving to disconnect immediately.
                externalCallListener.onCallState(callInfo?.copy())
                Log.d(TAG, "onCallState state = $state, callId = $callId REMOVING the call")
                oomaCalls.remove(callInfo?.callID)
                // lets clear all pending action if any in the bucket
                pendingCallActions.remove(callId)
            } else {
                // When RINGING arrives after an early answer, PENDING_CONNECTED is kept, so the
                // state the UI was already told does not move back.
                if (state == CallState.RINGING.value && callInfo?.callState == CallState.PENDING_CONNECTED) {
                    callInfo.callState = CallState.PENDING_CONNECTED
                } else {
                    callInfo?.setCallStateInt(state)
                }
                // With a pending action, RINGING is not reported: the action runs and is consumed
                // here. Other states are reported and the action waits for RINGING.
                if (callId in pendingCallActions && state == CallState.RINGING.value) {
                    runPendingActions(callId, state)
                    pendingCallActions.remove(callId)
                } else {
                    externalCallListener.onCallState(callInfo?.copy())
                }
            }
        }

        override fun onMediaState(
            callId: String, onHold: Boolean
        ) {
            Log.d(TAG, "onMediaState onHold = $onHold, callId = $callId")
            // Updates the stored call, if there is one, before forwarding, so that getCallInfo
            // reflects the hold state.
            getCallInfo(callId)?.setHoldState(onHold)
            externalCallListener.onMediaState(callId, onHold)
        }

        override fun onCallTransferred(
            callId: String, isTransferred: Boolean,
            status: String
        ) {
            Log.d(TAG, "onCallTransferred isTransferred = $isTransferred, status = $status, callId = $callId")
            externalCallListener.onCallTransferred(callId, isTransferred, status)
        }

        override fun onCallRecordingState(callId: String, started: Boolean) {
            Log.d(TAG, "onCallRecordingState started = $started, callId = $callId")
            externalCallListener.onCallRecordingState(callId, started)
        }

        override fun onCallVoiceQuality(callId: String, quality: Int) {
            Log.d(TAG, "onCallVoiceQuality quality = $quality, callId = $callId")
            // The raw int is turned into a VoiceQuality through fromValue before it is forwarded.
            val voiceQuality = quality.let { VoiceQuality.fromValue(it) }
            externalCallListener.onCallVoiceQuality(callId, voiceQuality)
        }

        /**
         * Example of a pending decline: decline on a NEW call stores DECLINE and sets
         * DISCONNECTED. Native then reports RINGING, which differs from DISCONNECTED, so
         * onCallState passes RINGING to setCallStateInt and calls this method. The decline is then
         * scheduled and the pending entry removed.
         */
        private fun runPendingActions(
            callId: String,
            state: Int,
        ) {
            when (pendingCallActions[callId]) {
                null -> Log.w(TAG, "pending action $callId null, skipping")
                PendingAction.DECLINE -> {
                    if (state == CallState.RINGING.value) {
                        Log.d(TAG, "pending decline $callId ")
                        // decline runs on a Timer thread 5 ms later, after onCallState has removed
                        // the pending entry. It then finds no pending action and, if the state is
                        // no longer NEW, reaches nativeWrapper.decline.
                        Timer().schedule(
                            object : TimerTask() {
                                override fun run() {
                                    decline(callId)
                                }
                            },
                            5,
                        )
                    }
                }

                PendingAction.ANSWER -> {
                    if (state == CallState.RINGING.value) {
                        Log.d(TAG, "pending answer $callId ")
                        answerPendingCall(callId)
                    }
                }
            }
        }
    }
}
