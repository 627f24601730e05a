/*
 * Contract for a call-screen state holder: call updates enter through onCallStateChanged2 and
 * actions through processAction, and results leave as RxJava streams.
 */
package com.dortevik.mobile.v2.call.interactor

import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.mobile.v2.call.CallNavigationEvent
import com.dortevik.mobile.v2.call.callstate.CallAction
import com.dortevik.mobile.v2.call.callstate.CallViewState
import io.reactivex.Observable

interface CallScreenStateInteractor {

    /**
     * parkingSlot defaults to -1 when omitted; overrides cannot redeclare this default.
     */
    fun onCallStateChanged2(session: CallInfoContaiter, parkingSlot: Int = -1)

    fun processAction(action: CallAction)

    fun clearState()

    fun getCallViewStateObservable(): Observable<CallViewState>

    fun getNavigationEventObservable(): Observable<CallNavigationEvent>
}
