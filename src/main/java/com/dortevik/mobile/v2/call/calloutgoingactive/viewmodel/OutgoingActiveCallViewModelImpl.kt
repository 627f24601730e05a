/*
 * Drives the outgoing/active call screen by folding interactor results into an immutable view
 * state. Results from interactor.resultFlow are collected in viewModelScope and passed through
 * onResult to reduce, which builds a copy of the current viewState for each result type. Some
 * results instead emit one-off view effects, navigate through the optional router, or update the
 * separate recording LiveData. User input enters through handle, which dispatches to handlers that
 * call the interactor, edit dialpad state or open router screens. onScreenStart is called at
 * construction and onScreenStop in onCleared, so the two bracket the view model's lifetime.
 */
package com.dortevik.mobile.v2.call.calloutgoingactive.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.appconfig.domain.isEnabled
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.callrecording.CallRecordingState
import com.dortevik.android.asl.chat.interactor.ChatInteractor
import com.dortevik.android.asl.contacts.domain.extension.ExtensionNumber
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.audio.AudioRoute
import com.dortevik.android.asl.managers.audio.IMediaManager
import com.dortevik.android.asl.managers.call.CallSessionsInfo
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.models.CallRecordingAvailability
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.sip.activeCall
import com.dortevik.android.asl.sip.callState
import com.dortevik.android.asl.sip.hasMergedCalls
import com.dortevik.android.asl.sip.holdState
import com.dortevik.android.asl.sip.isConnected
import com.dortevik.android.asl.sip.interactor.CallInteractor
import com.dortevik.android.asl.sip.interactor.MviResult
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.callmanager.CallState
import com.dortevik.mobile.ui.views.stopview.CallRecordingController
import com.dortevik.mobile.v2.call.CallRouter
import com.dortevik.mobile.v2.call.calloutgoingactive.view.UserAction
import com.dortevik.mobile.v2.call.callstate.AudioButtonState
import com.dortevik.mobile.v2.call.callstate.AudioDevice
import com.dortevik.mobile.v2.call.callstate.ButtonState
import com.dortevik.mobile.v2.call.callstate.CallViewEffect
import com.dortevik.mobile.v2.call.callstate.CallViewState
import com.dortevik.mobile.v2.call.callstate.DialpadState
import com.dortevik.mobile.v2.call.callstate.RecordState
import com.dortevik.mobile.v2.call.callstate.getUpdatedViewStateCalls
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.CallRouterContactPickerFragment
import com.dortevik.mobile.v2.call.connection.Connection
import com.dortevik.mobile.v2.call.explanation.CallExplanation
import com.dortevik.mobile.viewmodelutils.BaseViewModel

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val LOG_TAG = "ActiveCallViewModel:"

class OutgoingActiveCallViewModelImpl @Inject constructor(
    private val interactor: CallInteractor,
) : BaseViewModel<CallViewState.OutgoingActiveCallViewState>(), OutgoingActiveCallViewModel {
    /**
     * Null until setRouter is called; every navigation call goes through ?., so navigation actions
     * and the router steps in result handling do nothing before then.
     */
    private var router: CallRouter? = null
    private val chatInteractor = ChatInteractor()
    /**
     * Looked up once by the "configuration" key and cast at construction; isIsolatedExtension
     * reads its configuration on each call.
     */
    private val configurationManager = ServiceManager.getInstance().getManager("configuration") as IConfigurationManager
    /**
     * Exposed so the view can show the recording timer; updateRecordingTimer starts and stops it
     * from recording results.
     */
    override val callRecordingController = CallRecordingController()

    /**
     * Starts as Unavailable and is changed only from the RecordingResult and RecordingActionFailed
     * branches; it is set as a side effect inside reduce rather than being part of the returned
     * view state.
     */
    private val _recordState = MutableLiveData<RecordState>(RecordState.Unavailable)
    override val recordState: LiveData<RecordState> get() = _recordState
    private val _parkingState = MutableLiveData<Boolean>(false)
    override val parkingState: LiveData<Boolean> get() = _parkingState
    private val _callFlipState = MutableLiveData<Boolean>(false)
    override val callFlipState: LiveData<Boolean> get() = _callFlipState

    init {
        // Sets a baseline outgoing state before collection starts, because reduce always starts
        // from the current viewState.
        viewState = CallViewState.OutgoingActiveCallViewState.outgoing()
        // Collection runs in viewModelScope, so it is cancelled when the view model is cleared;
        // each collected result replaces viewState through onResult.
        viewModelScope.launch {
            interactor.resultFlow.collect { onResult(it) }
        }
        // Paired with onScreenStop in onCleared.
        interactor.onScreenStart()
        viewModelScope.launch {
            chatInteractor.subscribeToMattermost()
        }

        // Parking and flip availability are read only here, once per view model; no result in
        // reduce refreshes them.
        updateParkingState()
        updateCallFlipState()
    }

    /**
     * Runs on the caller's thread; handlers that need a coroutine (merge, recording toggle, flip
     * by web request) launch their own in viewModelScope.
     */
    override fun handle(action: UserAction) {
        when (action) {
            is UserAction.CloseDialpadAction -> handleCloseDialpadAction()
            UserAction.CloseTransferAction -> handleCloseTransferAction()
            is UserAction.DialToneAction -> handleDialToneAction(action.dialTone)
            is UserAction.EndCallAction -> handleEndCallAction()
            is UserAction.HoldAction -> handleHoldAction()
            is UserAction.MergeCallsAction -> handleMergeCallAction()
            is UserAction.MuteAction -> handleMuteAction()
            is UserAction.OpenDialpadAction -> handleOpenDialpadAction()
            UserAction.OpenTransferDialogAction -> handleOpenTransferDialogAction()
            is UserAction.AudioAction -> handleAudioAction(action.currentMediaOutput)
            UserAction.NewCallAction -> handleNewCallAction()
            UserAction.ParkAction -> handleParkAction()
            UserAction.CloseCallAction -> handleCloseCallAction()
            UserAction.SwapAction -> handleSwapAction()
            is UserAction.PersistentCallRecordingAction -> handlePersistentCallRecordingAction()
            UserAction.FlipAction -> handleFlipAction()
            UserAction.ToggleCallRecordingAction -> handleToggleCallRecordingAction()
            // Nothing sends this action; the stop view sends ToggleCallRecordingAction.
            UserAction.StopCallRecordingAction -> Unit
            // Nothing sends this action either.
            is UserAction.ActivateCall -> Unit
        }
    }

    private fun handleEndCallAction() {
        interactor.endCall()
    }

    private fun handleMergeCallAction() {
        viewModelScope.launch {
            // Hides the button before the merge starts, so it can't be tapped again while the
            // merge runs.
            viewState = viewState.copy(mergeState = ButtonState.Hidden)

            // Runs on the IO dispatcher; after it returns, viewState is read again, so any state
            // reduced in the meantime is kept in the copy below.
            val result = withContext(Dispatchers.IO) { interactor.mergeCalls() }
            when {
                // Failure restores the button and asks the view for the error dialog; success
                // leaves it hidden, and the next call-sessions result recomputes mergeState
                // through mergeIsPossible.
                result is Result.Failure -> {
                    viewState = viewState.copy(mergeState = ButtonState.Enabled)
                    setViewEffect(CallViewEffect.ShowMergeErrorDialog)
                }
                result is Result.Success -> {
                    // no-op
                }
            }
        }
    }

    private fun handleMuteAction() {
        interactor.mute()
    }

    /**
     * Public but not part of OutgoingActiveCallViewModel, so callers need the concrete type; it
     * sets an explicit device, unlike handleAudioAction, which passes the current output to
     * toggleAudio.
     */
    fun selectAudio(device: AudioDevice) {
        interactor.setAudio(mapToMediaOutput(device))
    }

    private fun handleAudioAction(currentMediaOutput: IMediaManager.MediaOutput) {
        interactor.toggleAudio(currentMediaOutput)
    }

    /**
     * Every route except speaker and Bluetooth is shown as PHONE.
     */
    private fun mapToAudioDevice(audioRoute: AudioRoute): AudioDevice =
        when (audioRoute) {
            AudioRoute.ROUTE_SPEAKER -> AudioDevice.SPEAKER
            AudioRoute.ROUTE_BLUETOOTH -> AudioDevice.BLUETOOTH
            else -> AudioDevice.PHONE
        }

    /**
     * Exhaustive over AudioDevice, so a new device value needs an output here before this
     * compiles.
     */
    private fun mapToMediaOutput(device: AudioDevice): IMediaManager.MediaOutput =
        when (device) {
            AudioDevice.PHONE -> IMediaManager.MediaOutput.OUTPUT_PHONE
            AudioDevice.SPEAKER -> IMediaManager.MediaOutput.OUTPUT_SPEAKER
            AudioDevice.BLUETOOTH -> IMediaManager.MediaOutput.OUTPUT_BLUETOOTH_HEADSET
        }

    private fun handleHoldAction() {
        // Goes by the button, not the call: Enabled requests hold, Selected releases it, and
        // Disabled or Hidden ignore the tap, for example while hold is PROCESSING and
        // ButtonState.from has given Disabled.
        when (viewState.holdState) {
            ButtonState.Enabled -> interactor.hold(true)
            ButtonState.Selected -> interactor.hold(false)
            else -> {}
        }
    }

    private fun handleDialToneAction(dialTone: Int) {
        interactor.sendDtmf(dialTone)
    }

    private fun handleOpenDialpadAction() {
        // Dialpad visibility lives only in the view state; no interactor call is made.
        viewState = viewState.copy(dialpadState = DialpadState.Shown)
    }

    private fun handleCloseDialpadAction() {
        viewState = viewState.copy(dialpadState = DialpadState.Hidden)
    }

    private fun handleCloseTransferAction() {
        router?.closeCallTransferDialog()
    }

    private fun handleOpenTransferDialogAction() {
        router?.openCallTransferDialog()
    }

    private fun handleNewCallAction() {
        router?.openContactPickerScreen(CallRouterContactPickerFragment.ContactPickerType.AddNewCall)
    }

    private fun handleParkAction() {
        router?.openParkingSpotsDialog()
    }

    private fun handlePersistentCallRecordingAction() {
        router?.openCallRecordingGuideDialog(RECORDING_CALL_USER_GUIDE_URL)
    }

    fun setRouter(router: CallRouter) {
        this.router = router
    }

    private fun handleCloseCallAction() {
        router?.closeCallScreen()
    }

    /**
     * Ends the screen session started in init.
     */
    override fun onCleared() {
        interactor.onScreenStop()
    }

    private fun updateParkingState() {
        // True only when the current account has call park available and the extension is not
        // isolated; for example, park available on an isolated extension gives false. A missing
        // account counts as park unavailable, and a missing configuration counts as not isolated.
        _parkingState.value = isCallParkAvailable() && !isIsolatedExtension()
    }

    private fun updateCallFlipState() {
        _callFlipState.value = isCallFlipAvailable()
    }

    private fun isCallParkAvailable(): Boolean {
        return (ServiceManager.getInstance().getManager("account") as IAccountManager)
            .currentAccount?.callPark?.isAvailable() ?: false
    }

    private fun isIsolatedExtension(): Boolean {
        return configurationManager.configuration?.isIsolatedExtensionEnabled ?: false
    }

    private fun isCallFlipAvailable(): Boolean {
        return AppConfigFeature.CALL_FLIP.isEnabled()
    }

    /**
     * On failure the contact picker is closed before the error dialog effect is emitted; success
     * only emits the success effect.
     */
    private fun onTransferCall(isSuccess: Boolean) {
        val effect = if (isSuccess) {
            CallViewEffect.ShowCallTransferSuccess
        } else {
            router?.closeContactPickerScreen()
            CallViewEffect.ShowCallTransferErrorDialog
        }
        setViewEffect(effect)
    }

    /**
     * Same flow as onTransferCall, with the parking error dialog on failure.
     */
    private fun onParkingCall(isSuccess: Boolean) {
        val effect = if (isSuccess) {
            CallViewEffect.ShowCallTransferSuccess
        } else {
            router?.closeContactPickerScreen()
            CallViewEffect.ShowCallParkingErrorDialog
        }
        setViewEffect(effect)
    }

    /**
     * Only failure is reported; a successful flip produces no effect here.
     */
    private fun onFlippingCall(isSuccess: Boolean) {
        if (!isSuccess) {
            setViewEffect(CallViewEffect.ShowCallFlippingErrorDialog)
        }
    }

    private fun handleToggleCallRecordingAction() {
        // Runs on the IO dispatcher; its return value is not used here.
        viewModelScope.launch(Dispatchers.IO) {
            interactor.toggleRecording()
        }
    }

    private fun handleFlipAction() {
        // The feature flag chooses between the suspending web-request path, launched in
        // viewModelScope, and the direct interactor flip.
        if (Feature.CALL_FLIP_BY_WEB_REQUEST.isEnabled) {
            viewModelScope.launch {
                interactor.flipCallByWebRequest()
            }
        } else {
            interactor.flipCall()
        }
    }

    /**
     * In-progress cases are checked before plain availability, so a started recording is not
     * reported as merely available. Example: isStarted true with ON_DEMAND gives
     * OnDemandInProgress(startTime); isStarted false or a null state with ON_DEMAND gives
     * OnDemand. Any availability other than ON_DEMAND or PERSISTENT gives Unavailable, whatever
     * the recording state.
     */
    private fun mapResultToRecordingState(
        recordingState: CallRecordingState?,
        callRecordingAvailability: CallRecordingAvailability,
    ): RecordState = when {
        (recordingState?.isStarted == true) && (callRecordingAvailability == CallRecordingAvailability.ON_DEMAND) -> {
            RecordState.OnDemandInProgress(recordingState?.startTime!!)
        }
        callRecordingAvailability == CallRecordingAvailability.ON_DEMAND -> RecordState.OnDemand
        recordingState?.isStarted == true && (callRecordingAvailability == CallRecordingAvailability.PERSISTENT) -> {
            RecordState.PersistentInProgress(recordingState?.startTime!!)
        }
        callRecordingAvailability == CallRecordingAvailability.PERSISTENT -> RecordState.Persistent
        else -> RecordState.Unavailable
    }

    /**
     * Passes the elapsed time so the timer shows the real duration: a recording that started 45000
     * ms before now starts the timer at 45000. Unavailable leaves the timer as it is.
     */
    private fun updateRecordingTimer(recordState: RecordState) {
        if (recordState is RecordState.InProgress) {
            callRecordingController.startTimer(System.currentTimeMillis() - recordState.startTime.time)
        } else if ((recordState == RecordState.Persistent) || (recordState == RecordState.OnDemand)) {
            callRecordingController.stopTimer()
        }
    }

    private fun handleSwapAction() {
        interactor.swapCalls()
    }

    /**
     * Every collected result replaces viewState with reduce's output, including results that only
     * emit effects or navigate; for those, reduce returns the same state.
     */
    internal fun onResult(result: MviResult) {
        viewState = reduce(result)
    }

    /**
     * A null state (no active call), and any state other than ringing, connecting or connected,
     * disable the audio button.
     */
    private fun isAudioOutputChangeAvailableForState(state: CallState?): Boolean =
        when (state) {
            CallState.RINGING, CallState.CONNECTING, CallState.CONNECTED -> true
            else -> false
        }

    /**
     * Works on a local copy of viewState and returns it; result types not listed fall through
     * unchanged. Some branches act during reduce itself: they emit effects, call the router or
     * write recordState.
     */
    private fun reduce(result: MviResult): CallViewState.OutgoingActiveCallViewState {
        var activeViewState = viewState

        when (result) {
            is MviResult.ActiveCallChanged -> {
                val activeCallId = result.callSessionsInfo.activeCallId
                val updatedCalls = result.callSessionsInfo.getUpdatedViewStateCalls(activeViewState, activeCallId)
                // The merge button is Enabled only when mergeIsPossible; otherwise it is Hidden.
                var mergeIsAllowed = if (mergeIsPossible(result.callSessionsInfo)) ButtonState.Enabled else ButtonState.Hidden
                // Branch order picks the screen mode. Any merged calls give the merged state;
                // otherwise a connected active call gives the active state, with mute and hold
                // read fresh; otherwise the view takes the outgoing form.
                when {
                    result.callSessionsInfo.hasMergedCalls() -> {
                        activeViewState = activeViewState.toMerged().copy(
                            mergeState = mergeIsAllowed,
                            callsList = updatedCalls,
                            isActiveMerge = true,
                            isAbleToPlaceCall = result.isAbleToPlaceCall,
                            activeCallId = activeCallId,
                        )
                    }
                    result.callSessionsInfo.activeCall()?.let { it.isConnected() } ?: false -> {
                        val incomingAudioState = activeViewState.toActive()
                        activeViewState = incomingAudioState.copy(
                            muteState = ButtonState.from(interactor.isOnMute()),
                            holdState = ButtonState.from(result.callSessionsInfo.activeCall()?.let { it.holdState() }),
                            mergeState = mergeIsAllowed,
                            callsList = updatedCalls,
                            isActiveMerge = result.callSessionsInfo.hasMergedCalls(),
                            isAbleToPlaceCall = result.isAbleToPlaceCall,
                            activeCallId = activeCallId,
                        )
                    }
                    else -> {
                        // Only the call list, the ability to place a call and the active id are
                        // set here; mergeState is left as it was.
                        activeViewState = activeViewState.toOutgoing().copy(
                            callsList = updatedCalls,
                            isAbleToPlaceCall = result.isAbleToPlaceCall,
                            activeCallId = activeCallId,
                        )
                    }
                }
            }

            is MviResult.ContactInfoReceived -> {
                // Contacts are keyed by call id; calls with no entry are copied unchanged.
                val updatedCalls = activeViewState.callsList.map { callData ->
                    val contact = result.contacts[callData.callId]
                    if (contact != null) {
                        callData.copy(contact = contact)
                    } else {
                        callData.copy()
                    }
                }
                activeViewState = activeViewState.copy(callsList = updatedCalls)
            }

            is MviResult.ContactDataForOutgoingCallReceived ->
                activeViewState = activeViewState.copy(
                    callExplanation = CallExplanation.OutgoingCallExplanation(
                        result.isBlocked,
                        extensionContact = Contact.Extension(
                            numbers = listOf(ExtensionNumber.DirectNumber(result.outgoingCallerNumber)),
                        )
                    )
                )

            is MviResult.ContactDataForInceptionNumberReceived ->
                activeViewState = activeViewState.copy(
                    callExplanation = CallExplanation.IncomingCallExplanation(result.extensionContact)
                )

            is MviResult.CallStatesChanged -> {
                val activeCall = result.callSessionsInfo.activeCall()
                val updatedCalls = result.callSessionsInfo.getUpdatedViewStateCalls(
                    activeViewState, result.callSessionsInfo.activeCallId
                )
                val activeCallId = result.callSessionsInfo.activeCallId

                var mergeIsAllowed =
                    if (mergeIsPossible(result.callSessionsInfo)) ButtonState.Enabled else ButtonState.Hidden

                // Enabling of the audio button follows the active call's state; the selected
                // device is carried over from the current state.
                val isAudioOutputChangeAvailable = isAudioOutputChangeAvailableForState(activeCall?.let { it.callState() })
                when {
                    // Without merged calls, the current mode is kept and only hold, audio, merge
                    // and the call fields are refreshed.
                    result.callSessionsInfo.hasMergedCalls() -> {
                        val mergedViewState = activeViewState.toMerged()
                        activeViewState = mergedViewState.copy(
                            mergeState = mergeIsAllowed,
                            audioState = AudioButtonState(
                                isEnabled = isAudioOutputChangeAvailable,
                                audioDevice = mergedViewState.audioState.audioDevice,
                            ),
                            callsList = updatedCalls,
                            isActiveMerge = true,
                            isAbleToPlaceCall = result.isAbleToPlaceCall,
                            activeCallId = activeCallId,
                        )
                    }
                    else -> {
                        activeViewState = activeViewState.copy(
                            holdState = ButtonState.from(activeCall?.let { it.holdState() }),
                            audioState = AudioButtonState(
                                isEnabled = isAudioOutputChangeAvailable,
                                audioDevice = activeViewState.audioState.audioDevice,
                            ),
                            mergeState = mergeIsAllowed,
                            callsList = updatedCalls,
                            isActiveMerge = result.callSessionsInfo.hasMergedCalls(),
                            isAbleToPlaceCall = result.isAbleToPlaceCall,
                        )
                    }
                }
            }

            is MviResult.MultipleAudioOutputConnected -> {
                // Only emits the audio popup effect; the state comes back unchanged.
                setViewEffect(CallViewEffect.ShowAudioPopup)
            }

            is MviResult.AudioMediaOutputChanged -> {
                ASLog.d("ActiveCallViewModel: reduce: AudioMediaOutputChanged audioRoute = ${result.audioDevice}, callId = ${result.callId}, activeViewState.activeCallId = ${activeViewState.activeCallId}")

                // Local helper that changes only the device; isEnabled is kept, since it is driven
                // by call state in CallStatesChanged.
                fun subreducer(
                    activeViewState: CallViewState.OutgoingActiveCallViewState,
                ): CallViewState.OutgoingActiveCallViewState {
                    return activeViewState.copy(
                        audioState = AudioButtonState(
                            isEnabled = activeViewState.audioState.isEnabled,
                            audioDevice = mapToAudioDevice(result.audioDevice),
                        ),
                    )
                }

                // Apply the route change when no call is active yet or when it belongs to the active call.
                if (activeViewState.activeCallId == null || activeViewState.activeCallId == result.callId) {
                    activeViewState = subreducer(activeViewState)
                }
            }

            is MviResult.MuteChanged -> {
                activeViewState =
                    activeViewState.copy(muteState = ButtonState.from(result.isOnMute))

            }
            is MviResult.CallStatusChanged -> {
                // Updates the status of the matching call only; an unknown callId leaves the list
                // as it is.
                val callList = activeViewState.callsList.map {
                    if (it.callId == result.callId) {
                        it.copy(callStatus = result.status)
                    } else {
                        it
                    }
                }
                activeViewState = activeViewState.copy(callsList = callList)
            }
            is MviResult.TransferToNumber -> {
                // Both the contact picker and the transfer dialog are closed; the view state is
                // not changed.
                router?.closeContactPickerScreen()
                router?.closeCallTransferDialog()
            }
            is MviResult.TransferToVoicemail,
            is MviResult.TransferToMyVoicemail,
            -> {
                router?.closeContactPickerScreen()
                router?.closeCallTransferDialog()
            }
            is MviResult.TransferResult -> onTransferCall(result.isSuccess)
            is MviResult.ParkingResult -> onParkingCall(result.isSuccess)
            is MviResult.FlippingResult -> onFlippingCall(result.isSuccess)

            is MviResult.RecordingResult -> {
                // Recording state is looked up for the active call only; with no active call, the
                // result is dropped. A map with no entry for that id gives null, so availability
                // alone decides: PERSISTENT with no entry yields Persistent and stops the timer.
                if (activeViewState.activeCallId != null) {
                    _recordState.value = mapResultToRecordingState(
                        recordingState = result.recordingStates[activeViewState.activeCallId],
                        callRecordingAvailability = result.callRecordingAvailability,
                    )

                    updateRecordingTimer(_recordState.value!!)
                }
            }

            is MviResult.VoiceQualityChanged -> {
                // Quality updates for any call other than the active one are ignored.
                if (activeViewState.activeCallId == result.callId) {
                    activeViewState =
                        activeViewState.copy(connectionQuality = Connection.Mapper.from(result.quality))
                }
            }
            is MviResult.CallDurationChanged -> {
                // Only the matching call keeps a duration; every other entry is set to -1.
                val callList = activeViewState.callsList.map {
                    if (it.callId == result.callId) {
                        it.copy(duration = result.duration)
                    } else {
                        it.copy(duration = -1)
                    }
                }
                activeViewState = activeViewState.copy(callsList = callList)
            }

            is MviResult.RecordingActionFailed -> {
                // Falls back to OnDemand through postValue, so the change is posted to the main
                // thread instead of being applied at once like the value writes above.
                setViewEffect(CallViewEffect.CallRecordingActionFailed)
                _recordState.postValue(RecordState.OnDemand)
            }

            else -> {}
        }

        return activeViewState
    }

    /**
     * Example: two connected calls with no merge give true; a single call, any call not connected,
     * or an existing merge give false.
     */
    private fun mergeIsPossible(callSessionsInfo: CallSessionsInfo): Boolean {
        return callSessionsInfo.calls.size >= 2 &&
                callSessionsInfo.calls.all { it.isConnected() } &&
                !callSessionsInfo.hasMergedCalls()
    }

    companion object {
        /**
         * Points into the app's bundled assets and is passed to the router's recording guide
         * dialog.
         */
        const val RECORDING_CALL_USER_GUIDE_URL = "file:///android_asset/call_logs/call_logs.html"
    }
}
