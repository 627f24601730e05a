/*
 * Drives the attended-transfer dialog by collecting CallInteractor results, folding each into an
 * OutgoingActiveCallViewState through reduce, and emitting one-shot effects along the way. User
 * actions arrive through handle, which closes the dialog, ends the remembered call, or asks the
 * interactor to complete the transfer. reduce both rebuilds the call list and decides when to
 * close, scheduling a timed close after a call ends or a transfer succeeds. activeCallId is shared
 * state: reduce sets it once and handle ends that call on cancel.
 */
package com.dortevik.mobile.v2.call.calltransfer.attendedtransfer

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.sip.activeCall
import com.dortevik.android.asl.sip.isActual
import com.dortevik.android.asl.sip.isConnected
import com.dortevik.android.asl.sip.isForActiveScreen
import com.dortevik.android.asl.sip.interactor.CallInteractor
import com.dortevik.android.asl.sip.interactor.MviResult
import com.dortevik.mobile.v2.call.callstate.getUpdatedViewStateCalls
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.ViewState
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * AttendedTransferDialogViewModel implementation
 */
class AttendedTransferDialogViewModelImpl @Inject constructor(
    private val callInteractor: CallInteractor
) : BaseViewModel<ViewState>(),
    AttendedTransferDialogViewModel {
    /**
     * Empty until the first ActiveCallChanged carrying a non-null id; only that first id is kept,
     * so later active-call switches do not change which call CancelAction ends.
     */
    private var activeCallId: String = ""

    override fun initViewModel() {
    }

    /**
     * Called by the view and also internally by reduce (failed transfer) and by the close timer,
     * so effects here can fire from result handling as well as user taps.
     */
    override fun handle(action: AttendedTransferAction) {
        when (action) {
            is AttendedTransferAction.CloseAction -> {
                // close dialog
                setViewEffect(AttendedTransferViewEffect.CloseDialog)
            }

            is AttendedTransferAction.CancelAction -> {
                // close dialog
                setViewEffect(AttendedTransferViewEffect.CloseDialog)
                callInteractor.endCall(activeCallId)
            }

            is AttendedTransferAction.TransferAction -> {
                // transfer the call to the active call.
                callInteractor.completeTransferAttendedCall()
            }
        }
    }

    /**
     * Subscribes to interactor results and seeds the state that reduce casts; every result
     * replaces viewState through onResult.
     */
    init {
        viewModelScope.launch {
            callInteractor.resultFlow.collect { result -> onResult(result) }
        }
        viewState = AttendedTransferState.OutgoingActiveCallViewState()
    }

    /**
     * reduce may emit effects as side effects before the new state is assigned here.
     */
    internal fun onResult(result: MviResult) {
        viewState = reduce(result)
    }

    private fun reduce(result: MviResult): AttendedTransferState {
        // Relies on viewState always being the OutgoingActiveCallViewState seeded in init.
        var newState = viewState as AttendedTransferState.OutgoingActiveCallViewState
        when (result) {
            is MviResult.ActiveCallChanged -> {
                // Later ids are ignored once one is stored.
                result.callSessionsInfo.activeCallId?.let { newActiveCallId ->
                    if (activeCallId.isEmpty()) {
                        activeCallId = newActiveCallId
                    }
                }
                // check end calls
                result.callSessionsInfo.activeCall()?.takeIf { !it.isActual() }?.let {
                    setViewEffect(AttendedTransferViewEffect.CallWasEnded)
                    closeDialogOnTimer()
                }

                // An empty transfer id means the transfer leg is gone; if it matches the active
                // call, the dialog closes once that call connects; if another call is active and
                // connected, transfer is enabled.
                val attendedTransferCallId = callInteractor.attendedTransferCallId
                if (attendedTransferCallId.isEmpty()) {
                    // check didn't navigate to the screen and the transferred was ended - close the dialog
                    setViewEffect(AttendedTransferViewEffect.CallWasEnded)
                    closeDialogOnTimer()
                } else if (attendedTransferCallId == result.callSessionsInfo.activeCallId) {
                    // attended transfer call is the active call and connected - close the dialog
                    result.callSessionsInfo.activeCall()?.takeIf { it.isConnected() }?.let {
                        setViewEffect(AttendedTransferViewEffect.CallWasEnded)
                        closeDialogOnTimer()
                    }
                } else {
                    // another connected call is active - enable the transfer button
                    result.callSessionsInfo.activeCall()?.takeIf { it.isConnected() }?.let {
                        setViewEffect(AttendedTransferViewEffect.EnableTransferButton)
                    }
                }

                // When the calls qualify for the active screen, both the list and activeCallId are
                // refreshed; otherwise only the list is rebuilt and the previous activeCallId
                // stays.
                result.callSessionsInfo.takeIf { it.calls.isForActiveScreen() }?.let { callSessionsInfo ->
                    newState = newState.copy(
                        callsList = callSessionsInfo.getUpdatedViewStateCalls(newState, callSessionsInfo.activeCallId),
                        activeCallId = callSessionsInfo.activeCallId
                    )
                } ?: run {
                    newState = newState.copy(
                        callsList = result.callSessionsInfo.getUpdatedViewStateCalls(newState, result.callSessionsInfo.activeCallId)
                    )
                }
            }

            is MviResult.CallStatesChanged -> {
                newState = newState.copy(
                    callsList = result.callSessionsInfo.getUpdatedViewStateCalls(newState, result.callSessionsInfo.activeCallId)
                )
            }

            is MviResult.CallStatusChanged -> {
                // Only the call whose id matches gets the new status; an unknown id leaves every
                // entry as it was.
                newState = newState.copy(
                    callsList = newState.callsList.map { callData ->
                        if (callData.callId == result.callId) {
                            callData.copy(callStatus = result.status)
                        } else {
                            callData
                        }
                    }
                )
            }

            is MviResult.CallDurationChanged -> {
                // The matching call gets the new duration and every other call is set to -1, e.g.
                // calls A and B with an event for A at 42 yields A=42, B=-1.
                newState = newState.copy(
                    callsList = newState.callsList.map { callData ->
                        if (callData.callId == result.callId) {
                            callData.copy(duration = result.duration)
                        } else {
                            callData.copy(duration = -1)
                        }
                    }
                )
            }

            is MviResult.ContactInfoReceived -> {
                newState = newState.copy(
                    callsList = newState.callsList.map { callData ->
                        val contact = result.contacts[callData.callId]
                        // Contacts are looked up by callId; calls with no entry are copied
                        // unchanged.
                        contact?.let { contactValue ->
                            callData.copy(contact = contactValue)
                        } ?: callData.copy()
                    }
                )
            }

            is MviResult.TransferResult-> {
                // Success shows the result and closes after the delay; failure goes through
                // CancelAction, closing at once and ending the remembered call.
                if (result.isSuccess) {
                    setViewEffect(AttendedTransferViewEffect.ShowTransferredResult)
                    closeDialogOnTimer()
                } else {
                    handle(AttendedTransferAction.CancelAction)
                }
            }

            // The other results (audio, mute, recording, parking...) do not concern this dialog.
            else -> {}
        }
        // Results in the else branch return the state unchanged, though viewState is still
        // reassigned.
        return newState
    }

    /**
     * Runs in viewModelScope, so a pending close is cancelled when the view model is cleared.
     */
    private fun closeDialogOnTimer() {
        viewModelScope.launch {
            Log.d("===", "closeDialogOnTimer: ")
            // 3 seconds times 1000 gives the 3000 ms that delay expects.
            delay(DISPLAY_SUCCESSFUL_RESULT_DURATION * 1000)
            Log.d("===", "closeDialogOnTimer:1 ")
            handle(AttendedTransferAction.CloseAction)
        }
    }

    companion object {
        const val TAG = "AttendedTransferDialogViewModelImpl"
        /**
         * In seconds; converted to milliseconds before delaying.
         */
        private const val DISPLAY_SUCCESSFUL_RESULT_DURATION = 3L
    }
}
