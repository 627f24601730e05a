/*
 * Connects the call manager to a call screen: call-manager flows and user actions are turned into
 * MviResult values emitted on _resultFlow. At construction, four collectors start on a main-thread
 * scope, one each for call sessions, transfer outcomes, connection quality and audio route.
 * Session updates drive per-call duration timers and decide between an active-call change and a
 * plain state change. User actions (mute, hold, flip, park, transfer, merge, DTMF) go to the call
 * manager, and their outcomes come back through the same flow. Cached state lets onScreenStart
 * re-post the current picture and links the two steps of parking and attended transfer; onCleared
 * cancels the scope.
 */
package com.dortevik.android.asl.sip.interactor

import android.os.CountDownTimer

import androidx.annotation.VisibleForTesting

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.base.api.Status
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.audio.AudioRoute
import com.dortevik.android.asl.managers.audio.IMediaManager
import com.dortevik.android.asl.managers.call.CallSessionsInfo
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.mappers.AudioConnectionQuality
import com.dortevik.android.asl.sip.activeCall
import com.dortevik.android.asl.sip.callState
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.voicemails.domain.manager.VoicemailsManager
import com.dortevik.android.asl.voicemails.domain.models.VmBoxesDomainModel
import com.dortevik.callmanager.CallState
import com.dortevik.jcc.types.CLTypes.GaAction
import com.dortevik.jcc.types.CLTypes.GaCategory

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow

class CallInteractorImpl @Inject constructor() : BaseCallInteractor() {

    /**
     * Set by parkCall and cleared by the next transfer callback, so the first transfer outcome
     * after a park request is reported as ParkingResult instead of TransferResult.
     */
    private var isInParking = false
    /**
     * Call id captured by startTransferAttendedCall, or an empty string when no call was active;
     * completeTransferAttendedCall looks it up in the latest session.
     */
    private var attendeeCallId: String = ""
    /**
     * Last route seen for any call, kept so onScreenStart can re-post it to a screen that missed
     * the original event.
     */
    private var callAudioRoute: Pair<String, AudioRoute>? = null
    /**
     * Latest session seen by processCallSession; it is compared with the next one to classify the
     * change and is read by onScreenStart and the transfer methods.
     */
    private var callSessionsInfo: CallSessionsInfo? = null
    private val serviceManager: ServiceManager = ServiceManager.getInstance()

    /**
     * Managers are looked up by key from the service manager on every access rather than cached;
     * the cast fails if the registered object has another type.
     */
    private val callManager: ICallManager
        get() = serviceManager.getManager("call") as ICallManager

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    private val mediaManager: IMediaManager
        get() = serviceManager.getManager("audio") as IMediaManager

    private val appConfigManager: AppConfigManager
        get() = serviceManager.getManagerV2("app_config_manager") as AppConfigManager

    private val voicemailsManager: VoicemailsManager
        get() = serviceManager.getManagerV2("voicemails_manager") as VoicemailsManager

    /**
     * Assigned in init with a callback that forwards each duration update to onDurationChanged.
     */
    private val callDurationController: CallDurationController

    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    /**
     * SupervisorJob keeps one failing child, such as one collector or one emit, from cancelling
     * the others; the scope must be declared before scenarios, which receive it.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    private val appConfig: AppConfig?
        get() = appConfigManager.appConfig

    /**
     * Each scenario gets an emitter that posts into the same result flow as this class, so
     * scenario output reaches the screen alongside call events.
     */
    override val scenarios: List<Scenario> = listOf(
        CallRecordingScenario { mviResult -> _resultFlow.emitResult(mviResult) },
        ContactsInfoScenario(coroutineScope) { mviResult -> _resultFlow.emitResult(mviResult) }
    )

    companion object {
        const val MINIMUM_NUM_CALLS_FOR_3_WAY_CALL = 2
    }

    init {
        // The controller is assigned before the collectors are launched, so handleCallDuration has
        // it when the first session arrives.
        callDurationController = CallDurationControllerImpl { callId, duration ->
            onDurationChanged(callId, duration)
        }

        // Each flow gets its own coroutine because collect suspends until its flow ends.
        coroutineScope.launch {
            callManager.callSessionsFlow
                .collect { newCallSession ->
                    processCallSession(newCallSession)
                }
        }

        coroutineScope.launch {
            callManager.callTransferFlow
                .collect { (callId, status) ->
                    onTransferCall(callId, status)
                }
        }

        coroutineScope.launch {
            callManager.connectionQualityFlow
                .collect { (callId, callQuality) ->
                    onCallQuality(callId, callQuality)
                }
        }

        // The route is cached before it is forwarded, so a later onScreenStart can replay it.
        coroutineScope.launch {
            callManager.callAudioRouteFlow
                .collect { (callId, audioRoute) ->
                    callAudioRoute = Pair(callId, audioRoute)
                    onCallAudioRoute(callId, audioRoute)
                }
        }
    }

    private fun onDurationChanged(callId: String, duration: Long) {
        _resultFlow.emitResult(MviResult.CallDurationChanged(callId, duration))
    }

    /**
     * When the active call id and its state are unchanged, something else in the session changed,
     * and only CallStatesChanged is emitted. Otherwise ActiveCallChanged is emitted and the base
     * hook runs. Example: A CONNECTED becoming A CONNECTED plus a new call B gives
     * CallStatesChanged; A CONNECTED becoming A on hold gives ActiveCallChanged. With no previous
     * session, the ids match only when the new activeCallId is also null.
     */
    @VisibleForTesting
    fun processCallSession(newCallSession: CallSessionsInfo) {
        val previousCallSession = callSessionsInfo
        // Stored before anything is emitted, so code triggered by the emitted results reads the
        // new session.
        callSessionsInfo = newCallSession
        if (previousCallSession?.activeCallId == newCallSession.activeCallId) {
            val previousCallState = previousCallSession?.activeCall()?.callState()
            val nextCallState = newCallSession.activeCall()?.callState()
            if (previousCallState == nextCallState) {
                _resultFlow.emitResult(
                    MviResult.CallStatesChanged(
                        callSessionsInfo = newCallSession,
                        isAbleToPlaceCall = callManager.isAbleToPlaceCall()
                    )
                )
                handleCallDuration(newCallSession)
                return
            }
        }
        _resultFlow.emitResult(
            MviResult.ActiveCallChanged(
                callSessionsInfo = newCallSession,
                isAbleToPlaceCall = callManager.isAbleToPlaceCall()
            )
        )
        super.onActiveCallChanged()
        handleCallDuration(newCallSession)
    }

    /**
     * A timer runs only for the active call while it is CONNECTED, starting from its
     * connectionTime; every other listed call has its timer stopped. The controller then drops
     * timers for ids missing from the list. Example: with A active and connected and B held, A
     * runs and B stops; once B leaves the session, only A is passed as actual.
     */
    private fun handleCallDuration(callSessionsInfo: CallSessionsInfo) {
        val activeCallId = callSessionsInfo.activeCallId
        callSessionsInfo.calls.forEach {
            val callId = it.callId
            if ((callId == activeCallId) && (it.callInfo.callState == CallState.CONNECTED)) {
                callDurationController.startTimer(callId, it.connectionTime)
            } else {
                callDurationController.stopTimer(callId)
            }
        }
        callDurationController.stopTimersForDisconnectedCalls(
            actualCallIds = callSessionsInfo.calls.map { it.callId }
        )
    }

    @VisibleForTesting
    fun onTransferCall(callId: String, status: Boolean) {
        if (isInParking) {
            isInParking = false
            _resultFlow.emitResult(MviResult.ParkingResult(callId, status))
        } else {
            _resultFlow.emitResult(MviResult.TransferResult(callId, status))
        }
    }

    @VisibleForTesting fun onCallQuality(callId: String, callQuality: AudioConnectionQuality) {
        _resultFlow.emitResult(MviResult.VoiceQualityChanged(callId, callQuality))
    }

    @VisibleForTesting
    fun onCallAudioRoute(callId: String, audioRoute: AudioRoute) {
        ASLog.d("CallInteractorImpl: onCallAudioRoute: audioRoute = $audioRoute, callId = $callId")
        _resultFlow.emitResult(MviResult.AudioMediaOutputChanged(callId, audioRoute))
    }

    override fun isOnMute(): Boolean {
        return callManager.isMicrophoneMute()
    }

    /**
     * Toggles rather than only muting: reads the current state, writes its inverse and emits the
     * value it set without reading it back. Example: muted true leads to setMicrophoneMute(false)
     * and MuteChanged(false).
     */
    override fun mute() {
        val echoValue = callManager.isMicrophoneMute()
        callManager.setMicrophoneMute(!echoValue)
        _resultFlow.emitResult(MviResult.MuteChanged(!echoValue))
    }

    override fun endCall() {
        callManager.endCall()
    }

    override fun swapCalls() {
        callManager.swapCalls()
    }

    /**
     * Does nothing without an active call id; otherwise it sends the flip as DTMF and starts the
     * countdown, whose finish reports success.
     */
    override fun flipCall() {
        val activeCall = callManager.activeCall
        val activeCallId = activeCall?.callId
        if (activeCallId != null) {
            callManager.flipCallByDtmf(activeCallId)
            startFlippingTimerAndUpdateCallStatus(activeCallId)
        }
    }

    /**
     * Returns silently without an active call or call id. A null or empty SIP call id is reported
     * as a failed flip at once, with no timer. The countdown starts before the request, which runs
     * on the IO dispatcher. An ERROR status cancels the countdown and reports failure, clearing
     * the status first.
     */
    override suspend fun flipCallByWebRequest() {
        val activeCall = callManager.activeCall ?: return
        val callId = activeCall.callId ?: return
        val sipCallId = callManager.getSipCallId(callId)
        if (sipCallId.isNullOrEmpty()) {
            _resultFlow.emitResult(MviResult.CallStatusChanged(callId, CallStatus.Empty))
            _resultFlow.emitResult(MviResult.FlippingResult(callId, false))
            return
        }
        val timer = startFlippingTimerAndUpdateCallStatus(callId)

        currentAccount?.let { account ->
            val result = withContext(Dispatchers.IO) {
                callManager.flipCallByWebRequest(account.accountId, account.ownerId, sipCallId)
            }
            if (result.status == Status.ERROR) {
                timer.cancel()
                _resultFlow.emitResult(MviResult.CallStatusChanged(callId, CallStatus.Empty))
                _resultFlow.emitResult(MviResult.FlippingResult(callId, false))
            }
        }
    }

    /**
     * Counts down 61000 ms in 1000 ms steps: each tick emits Flipping with the remaining
     * milliseconds, starting near 61000 and falling. The finish clears the status and reports a
     * successful flip. The timer is returned so a caller can cancel it on an early error.
     */
    private fun startFlippingTimerAndUpdateCallStatus(callId: String): CountDownTimer {
        val timer = object : CountDownTimer(61000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                _resultFlow.emitResult(
                    MviResult.CallStatusChanged(callId, CallStatus.Flipping(millisUntilFinished))
                )
            }

            override fun onFinish() {
                _resultFlow.emitResult(MviResult.CallStatusChanged(callId, CallStatus.Empty))
                _resultFlow.emitResult(MviResult.FlippingResult(callId, true))
            }
        }
        timer.start()
        return timer
    }

    /**
     * No-op without an active call id; isHold picks between hold and unhold.
     */
    override fun hold(isHold: Boolean) {
        val activeCall = callManager.activeCall
        val activeCallId = activeCall?.callId
        if (activeCallId != null) {
            if (isHold) {
                callManager.hold(activeCallId)
            } else {
                callManager.unhold(activeCallId)
            }
        }
    }

    /**
     * Replays the cached session as ActiveCallChanged, then the cached audio route, then rebuilds
     * the duration timers that onScreenStop released. Before any session has arrived, nothing is
     * replayed, not even the route, because the route replay is nested inside the session check.
     */
    override fun onScreenStart() {
        callSessionsInfo?.let {
            _resultFlow.emitResult(
                MviResult.ActiveCallChanged(
                    callSessionsInfo = it,
                    isAbleToPlaceCall = callManager.isAbleToPlaceCall()
                )
            )

            callAudioRoute?.let { (callId, audioRoute) ->
                _resultFlow.emitResult(MviResult.AudioMediaOutputChanged(callId, audioRoute))
                ASLog.d(
                    "CallInteractorImpl: onScreenStart: re-post audioRoute = $audioRoute, " +
                            "callId = $callId"
                )
            }
            handleCallDuration(it)
        }
        super.onScreenStart()
    }

    /**
     * The timers are released here and rebuilt by handleCallDuration in onScreenStart or on the
     * next session update.
     */
    override fun onScreenStop() {
        super.onScreenStop()
        callDurationController.release()
    }

    /**
     * Cancelling the scope stops all four collectors and drops any emit not yet run, so results
     * are no longer delivered after this.
     */
    override fun onCleared() {
        super.onCleared()
        coroutineScope.cancel()
    }

    override fun endCall(callId: String) {
        callManager.endCall(callId)
    }

    /**
     * With a Bluetooth headset connected, the route is left alone and MultipleAudioOutputConnected
     * is emitted instead. Otherwise phone and speaker swap; any other output gives null and no
     * route change.
     */
    override fun toggleAudio(currentMediaOutput: IMediaManager.MediaOutput) {
        ASLog.d("CallInteractorImpl: toggleAudio: current mediaOutput = $currentMediaOutput")
        if (mediaManager.isBluetoothHeadsetConnected) {
            _resultFlow.emitResult(MviResult.MultipleAudioOutputConnected)
        } else {
            val newOutput = when (currentMediaOutput) {
                IMediaManager.MediaOutput.OUTPUT_PHONE -> {
                    IMediaManager.MediaOutput.OUTPUT_SPEAKER
                }
                IMediaManager.MediaOutput.OUTPUT_SPEAKER -> {
                    IMediaManager.MediaOutput.OUTPUT_PHONE
                }
                else -> null
            }
            newOutput?.let {
                ASLog.d("CallInteractorImpl: toggleAudio: newOutput = $newOutput")
                callManager.setAudioRouteForActiveCall(it)
            }
        }
    }

    override fun setAudio(mediaOutput: IMediaManager.MediaOutput) {
        if (callManager.isActiveGSMCall) {
            // The audio route is left unchanged during a GSM call
            return
        }
        // Unlike toggleAudio, the requested output is applied without checking for a Bluetooth
        // headset.
        callManager.setAudioRouteForActiveCall(mediaOutput)
    }

    override fun parkCall(slotNumber: Int) {
        // The flag is set synchronously, before the coroutine starts, so the transfer callback
        // that reports the park outcome is classified as parking.
        isInParking = true
        coroutineScope.launch {
            callManager.parkCall(slotNumber)
            // Read after parkCall returns, so the Parking status goes to whichever call is active
            // at that moment; with none active, no status is emitted.
            val callId = callManager.activeCall?.callId
            if (callId != null) {
                _resultFlow.emit(MviResult.CallStatusChanged(callId, CallStatus.Parking(slotNumber)))
            }
        }
    }

    override suspend fun toggleRecording() {
        handleScenarioAction(ScenarioAction.ToggleRecording)
    }

    override suspend fun getVmBoxesForCurrentUser(): List<VmBoxesDomainModel> {
        // Returns an empty list when the current account yields no properties.
        val account = currentAccount.getAccountProperties() ?: return emptyList()
        return voicemailsManager.getLocalVmBoxes(
            accountLogin = account.login,
            accountExtension = account.extension
        )
    }

    override fun transferToVoicemail(ext: String) {
        // On failure, TransferResult(false) is reported for the session's active call at that
        // time, and nothing is reported when there is none.
        coroutineScope.launch {
            if (callManager.transferCallToVoicemail(ext)) {
                _resultFlow.emit(MviResult.TransferToVoicemail(ext))
            } else {
                callSessionsInfo?.activeCallId?.let {
                    _resultFlow.emit(
                        MviResult.TransferResult(it, false)
                    )
                }
            }
        }

        // The analytics event is logged right away, before the transfer outcome is known. Example:
        // with extension 101, a transfer to 101 counts as my voicemail and one to 102 as another
        // voicemail.
        val account = currentAccount
        val action = if (account?.extension == ext) {
            GaAction.GA_TRANSFER_TO_MY_VOICEMAIL
        } else {
            GaAction.GA_TRANSFER_TO_ANOTHER_VOICEMAIL
        }
        loggerManager.logCSLEventUIEvent(GaCategory.GA_CAT_TRANSFER, action)
    }

    override fun transferToMyVoicemail() {
        // Same success and failure reporting as transferToVoicemail, for the user's own voicemail.
        coroutineScope.launch {
            if (callManager.transferCallToMyVoicemail()) {
                _resultFlow.emit(MviResult.TransferToMyVoicemail)
            } else {
                callSessionsInfo?.activeCallId?.let {
                    _resultFlow.emit(
                        MviResult.TransferResult(it, false)
                    )
                }
            }
        }

        loggerManager.logCSLEventUIEvent(
            GaCategory.GA_CAT_TRANSFER, GaAction.GA_TRANSFER_TO_MY_VOICEMAIL
        )
    }

    override fun transferToNumber(number: String) {
        // Same success and failure reporting as transferToVoicemail; a successful result carries
        // the dialled number.
        coroutineScope.launch {
            if (callManager.transferCallToNumber(number)) {
                _resultFlow.emit(MviResult.TransferToNumber(number))
            } else {
                callSessionsInfo?.activeCallId?.let {
                    _resultFlow.emit(
                        MviResult.TransferResult(it, false)
                    )
                }
            }
        }

        loggerManager.logCSLEventUIEvent(
            GaCategory.GA_CAT_TRANSFER, GaAction.GA_TRANSFER_TO_AN_EXTENSION
        )
    }

    override fun startTransferAttendedCall() {
        // Remembers the call being transferred before the consult call becomes active, so
        // completion can find it after the active call changes.
        attendeeCallId = callSessionsInfo?.activeCallId ?: ""
    }

    override fun completeTransferAttendedCall() {
        // Captured before launching, so a failure is reported for the call that was active when
        // completion was requested.
        val currentCallId = callSessionsInfo?.activeCallId
        // When the remembered call is still in the session, the transfer runs in a coroutine:
        // success is reported for the attendee id, failure for the current call.
        callSessionsInfo?.calls?.find {
            it.callId == attendeeCallId
        } ?.let {
            coroutineScope.launch {
                if (callManager.transferAttendeeCallToActiveCall(attendeeCallId)) {
                    _resultFlow.emit(MviResult.TransferResult(attendeeCallId, true))
                } else {
                    currentCallId?.let {
                        _resultFlow.emit(MviResult.TransferResult(it, false))
                    }
                }
            }
        } ?: run {
            // When the remembered call is missing, for example an empty id or an ended call,
            // failure is reported for that id and the current call is ended. The early return
            // skips the analytics event.
            _resultFlow.emitResult(MviResult.TransferResult(attendeeCallId, false))
            currentCallId?.let { endCall(it) }
            return
        }

        loggerManager.logCSLEventUIEvent(
            GaCategory.GA_CAT_TRANSFER, GaAction.GA_TRANSFER_TO_AN_EXTENSION
        )
    }

    override suspend fun mergeCalls(): Result<Unit> {
        // Without a signed-in account, this fails with LogoutError and the call manager is not
        // called.
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        return callManager.mergeCalls(account.accountId, account.ownerId)
    }

    override fun sendDtmf(dialTone: Int) {
        // The tone is dropped when there is no active call.
        callManager.activeCall?.let {
            callManager.sendDtmf(it.callId, dialTone)
        }
    }

    /**
     * Null when the config or its server section is missing.
     */
    override val parkingSlots get() = appConfig?.server?.parkingSlots

    /**
     * Lets non-suspending code emit by launching one coroutine per result; emissions after
     * onCleared are dropped because the scope is cancelled.
     */
    private fun <T : MviResult> MutableSharedFlow<T>.emitResult(result: T) {
        coroutineScope.launch {
            emit(result)
        }
    }

    /**
     * Exposes the id captured by startTransferAttendedCall, which is an empty string if no call
     * was active then.
     */
    override val attendedTransferCallId get() = attendeeCallId
}
