/*
 * Contract between the outgoing/active call screen and its view model: the view observes call
 * flip, parking and recording state, reads the recording controller and sends user input through
 * handle.
 */
package com.dortevik.mobile.v2.call.calloutgoingactive.viewmodel

import androidx.lifecycle.LiveData
import com.dortevik.mobile.ui.views.stopview.CallRecordingController
import com.dortevik.mobile.v2.call.calloutgoingactive.view.UserAction
import com.dortevik.mobile.v2.call.callstate.CallViewState
import com.dortevik.mobile.v2.call.callstate.RecordState

interface OutgoingActiveCallViewModel {

    val callRecordingController: CallRecordingController
    val callFlipState: LiveData<Boolean>
    val parkingState: LiveData<Boolean>
    val recordState: LiveData<RecordState>
    fun viewStates(): LiveData<CallViewState.OutgoingActiveCallViewState>
    fun handle(action: UserAction)
}
