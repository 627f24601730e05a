package com.dortevik.mobile.v2.call.calltransfer.attendedtransfer

import com.dortevik.mobile.v2.call.callstate.ButtonState
import com.dortevik.mobile.v2.call.callstate.CallDataProvider
import com.dortevik.mobile.v2.call.callstate.CallViewState.CallData
import com.dortevik.mobile.viewmodelutils.ViewState

/**
 * This has only one subtype, and the view model casts its state to it.
 */
sealed class AttendedTransferState : ViewState {

    /**
     * OutgoingActiveCallViewState data
     *
     * @property callsList - an active calls list
     */
    data class OutgoingActiveCallViewState(
        val transferState: ButtonState = ButtonState.Disabled,
        val callsList: List<CallData> = listOf(),
        val activeCallId: String? = null
    ) : AttendedTransferState(), CallDataProvider {

        /**
         * Returns an active call data
         *
         * @return an active call or null
         */
        val activeCallData: CallData?
            get() = callsList.firstOrNull { it.callId == activeCallId }

        /**
         * Get the call information from the active calls
         *
         * @param callId - call id
         * @return a call info related to the callId or null otherwise
         */
        override fun getCallData(callId: String): CallData? {
            // Returns the first match if an id repeats. Returns null when the id is absent or the
            // list is empty.
            return callsList.firstOrNull { it.callId == callId }
        }
    }
}
