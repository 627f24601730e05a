/*
 * Models the call screen's UI state as a sealed ViewState hierarchy. Its one screen variant pairs
 * button and dialpad flags with a list of per-call CallData. The to* methods and outgoing() each
 * return a new copy with button and audio flags set for that call phase. CallData is built from a
 * CallInfoContaiter with from, refreshed with update, and maps engine call states onto three
 * CallStatus values.
 */
package com.dortevik.mobile.v2.call.callstate

import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.sip.interactor.CallStatus
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.callmanager.CallState
import com.dortevik.callmanager.HoldState
import com.dortevik.mobile.v2.call.connection.Connection
import com.dortevik.mobile.v2.call.explanation.CallExplanation
import com.dortevik.mobile.viewmodelutils.ViewState

sealed class CallViewState : ViewState {

    /**
     * With every default left in place this is an active call: mute, hold, transfer and actions
     * are enabled, while swap and merge are hidden. With activeCallId left null, activeCallData is
     * null.
     */
    data class OutgoingActiveCallViewState(
            val muteState: ButtonState = ButtonState.Enabled,
            val dialpadState: DialpadState = DialpadState.Undefined,
            val holdState: ButtonState = ButtonState.Enabled,
            val isDialpadActive: Boolean = true,
            val swapState: ButtonState = ButtonState.Hidden,
            val callActionsState: ButtonState = ButtonState.Enabled,
            val isActionsDialogActive: Boolean = true,
            val transferState: ButtonState = ButtonState.Enabled,
            val mergeState: ButtonState = ButtonState.Hidden,
            val audioState: AudioButtonState = AudioButtonState(true, AudioDevice.PHONE),
            val callsList: List<CallData> = emptyList(),
            val callExplanation: CallExplanation? = null,
            val connectionQuality: Connection = Connection.Normal,
            val parkingSlot: Int = -1,
            val isActiveMerge: Boolean = false,
            val isAbleToPlaceCall: Boolean = true,
            val activeCallId: String? = null
    ) : CallViewState(), CallDataProvider {

        /**
         * Keeps the current audio device but disables its button, hides merge and clears
         * isActiveMerge. swapState and callActionsState are left as they were.
         */
        fun toOutgoing() = this.copy(
                muteState = ButtonState.Disabled,
                holdState = ButtonState.Disabled,
                isDialpadActive = false,
                isActionsDialogActive = false,
                transferState = ButtonState.Disabled,
                mergeState = ButtonState.Hidden,
                audioState = AudioButtonState(false, audioState.audioDevice),
                isActiveMerge = false
        )

        /**
         * Only restores mute, hold, transfer, the dialpad, the actions dialog and audio. Swap,
         * callActions, merge and isActiveMerge are not touched, so after toMerged().toActive()
         * swap and call actions stay disabled.
         */
        fun toActive() = this.copy(
                muteState = ButtonState.Enabled,
                holdState = ButtonState.Enabled,
                isDialpadActive = true,
                isActionsDialogActive = true,
                transferState = ButtonState.Enabled,
                audioState = AudioButtonState(true, audioState.audioDevice)
        )

        /**
         * Mute and audio stay usable on a merged call, while hold, swap, actions, transfer and the
         * dialpad are disabled. mergeState and isActiveMerge are not changed here.
         */
        fun toMerged() = this.copy(
                muteState = ButtonState.Enabled,
                holdState = ButtonState.Disabled,
                isDialpadActive = false,
                swapState = ButtonState.Disabled,
                callActionsState = ButtonState.Disabled,
                isActionsDialogActive = false,
                transferState = ButtonState.Disabled,
                audioState = AudioButtonState(true, audioState.audioDevice)
        )

        /**
         * Returns the first entry whose id equals activeCallId. It is null when activeCallId is
         * null or when no entry in callsList matches it.
         */
        val activeCallData: CallData? get() = callsList.find { it.callId == activeCallId }

        /**
         * Lookup that getCallDuration relies on. If several entries share an id, the first one in
         * the list wins.
         */
        override fun getCallData(callId: String) = callsList.find { it.callId == callId }

        companion object {

            /**
             * Unlike toOutgoing, this starts from the defaults, so the audio device is reset to
             * PHONE and merge stays hidden.
             */
            fun outgoing() = OutgoingActiveCallViewState(
                    muteState = ButtonState.Disabled,
                    holdState = ButtonState.Disabled,
                    isDialpadActive = false,
                    isActionsDialogActive = false,
                    transferState = ButtonState.Disabled,
                    audioState = AudioButtonState(false, AudioDevice.PHONE)
            )
        }
    }

    data class CallData(
            val callId: String,
            val callStatus: CallStatus,
            val contact: Contact,
            val duration: Long = INVALID_DURATION,
            val holdState: HoldState,
            val isIncoming: Boolean
    ) {

        /**
         * Keeps callId, contact and isIncoming, and recomputes only the status, duration and hold
         * state from the new call info.
         */
        fun update(call: CallInfoContaiter, callDuration: Long) =
                copy(
                        callStatus = callStatus(call),
                        duration = callDuration,
                        holdState = call.callInfo.holdState
                )

        companion object {

            // The contact starts as Contact.Unknown wrapping the remote number taken from the call
            // info.
            fun from(call: CallInfoContaiter, duration: Long) =
                    CallData(
                            callId = call.callId,
                            callStatus = callStatus(call),
                            contact = Contact.Unknown(call.callInfo.remoteNumber),
                            duration = duration,
                            holdState = call.callInfo.holdState,
                            isIncoming = call.isIncoming
                    )

            // Falls back to INVALID_DURATION when the provider has no entry for the id. For
            // example, an unknown id returns -1.
            fun getCallDuration(callId: String, activeViewState: CallDataProvider): Long =
                    activeViewState.getCallData(callId)?.duration ?: INVALID_DURATION

            // The when covers every CallState plus null. Only ringing or new calls and connecting
            // calls get their own status, and every other state, CONNECTED included, maps to
            // CallStatus.Empty.
            private fun callStatus(call: CallInfoContaiter) =
                    when (call.callInfo?.callState) {
                        CallState.RINGING, CallState.NEW -> CallStatus.Ringing
                        CallState.CONNECTING, CallState.PENDING_CONNECTED -> CallStatus.Connecting

                        CallState.INVALID,
                        CallState.CONNECTED,
                        CallState.DISCONNECTING,
                        CallState.DISCONNECTED,
                        CallState.FAILED,
                        CallState.NOT_FOUND,
                        CallState.FAILED_INVALID_ACC,
                        null -> CallStatus.Empty
                    }

            // Sentinel meaning no duration is known, used as the default and as the lookup
            // fallback.
            const val INVALID_DURATION: Long = -1L
        }
    }
}
