/*
 * Turns call-state updates from the SIP layer into a screen view state and one-shot navigation
 * events for the call UI, and applies user actions to that same view state. onCallStateChanged2
 * snapshots the session into a CallStateDto and passes it, with the current DomainCallState, to
 * emitCallViewState. That method is a four-state machine that decides what to push on the
 * replaying view-state subject and the non-replaying navigation subject. processAction and
 * clearState read and replace the same callViewState and callDomainState fields, so the order in
 * which these calls arrive decides each result.
 */
package com.dortevik.mobile.v2.call.interactor

import android.util.Log

import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.android.jcc.CallInfo
import com.dortevik.mobile.v2.call.CallNavigationEvent
import com.dortevik.mobile.v2.call.callstate.AudioButtonState
import com.dortevik.mobile.v2.call.callstate.ButtonState
import com.dortevik.mobile.v2.call.callstate.CallAction
import com.dortevik.mobile.v2.call.callstate.CallViewState
import com.dortevik.mobile.v2.call.callstate.DialpadState
import com.dortevik.mobile.v2.call.interactor.entity.CallStatus

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject
import javax.inject.Singleton

/**
 * One shared instance keeps its state from one call to the next until a disconnect, a finishing
 * action or clearState sets it back to Undefined.
 */
@Singleton
class CallScreenStateInteractorImpl @Inject constructor() : CallScreenStateInteractor {

    /**
     * Replays its latest value to each new subscriber. The finishing paths below never push
     * UndefinedCallViewState, so a late subscriber still receives the last view state that was
     * pushed.
     */
    private val viewStateSubject: BehaviorSubject<CallViewState> = BehaviorSubject.create()

    override val callViewStateObservable: Observable<CallViewState> = viewStateSubject

    /**
     * Events are not replayed, so a subscriber that attaches after an event is sent never sees it.
     */
    private val navigationEventSubject: PublishSubject<CallNavigationEvent> = PublishSubject.create()

    override val navigationEventObservable: Observable<CallNavigationEvent> = navigationEventSubject

    /**
     * Starts as an empty snapshot with the null call state. Each onCallStateChanged2 replaces it
     * whole.
     */
    private var callStateDto = CallStateDto(
            remoteNumber = "",

            callState = CallInfo.CallState.CALL_STATE_NULL,
            callType = CallInfo.CallType.INVALID,
            timestamp = null)

    /**
     * The latest view state that was built, which processAction copies and edits. It can differ
     * from the subject's value, because the reset paths change it without pushing it.
     */
    private var callViewState: CallViewState = CallViewState.UndefinedCallViewState

    /**
     * Selects which branch of emitCallViewState handles the next update.
     */
    private var callDomainState: DomainCallState = DomainCallState.Undefined

    /**
     * The latest session, sent inside the NavigateToOutgoingCall and NavigateToActiveCall events.
     */
    private var callInfoContaiter: CallInfoContaiter = CallInfoContaiter()

    /**
     * parkingSlot is stored as given. Only a value other than -1 has an effect, and only while the
     * call is Active.
     */
    override fun onCallStateChanged2(session: CallInfoContaiter, parkingSlot: Int) {
        this.callInfoContaiter = session
        val callInfo = session.callInfo
        // Built fresh on every update. timestamp comes from connectionTime and may be null; the
        // branches below turn null into 0.
        callStateDto = CallStateDto(

                remoteNumber = callInfo.remoteNumber,

                callState = callInfo.callState,
                callType = callInfo.callType,
                timestamp = session.connectionTime,
                parkingSlot = parkingSlot
        )

        Log.d("PRESENT", "CallScreenStateInteractor, onCallStateChanged2, callInfo ${callInfo}")
        Log.d("PRESENT", "CallScreenStateInteractor, current view state ${callViewState}")
        Log.d("PRESENT", "CallScreenStateInteractor, current domain state ${callDomainState}")

        // Passes the field callDomainState, so the transition depends on the state left by the
        // previous update.
        emitCallViewState(
                currentDomainState = callDomainState,
                callStateDto = callStateDto
        )
    }

    /**
     * Resets only the two state fields and emits nothing. Subscribers keep the last view state,
     * and the stored snapshot and session stay as they were.
     */
    override fun clearState() {
        Log.d("PRESENT", "CallScreenStateInteractor, clearState")
        callViewState = CallViewState.UndefinedCallViewState
        callDomainState = DomainCallState.Undefined
    }

    /**
     * An update that matches no branch changes nothing and emits nothing. For example, a
     * CALL_STATE_INCOMING update while in Outgoing is ignored.
     */
    private fun emitCallViewState(
            currentDomainState: DomainCallState,
            callStateDto: CallStateDto
    ) {
        if (currentDomainState is DomainCallState.Undefined) {
            // CALL_STATE_EARLY appears in both this check and the incoming one, so callType
            // decides between them. For example, EARLY with OUTGOING goes to Outgoing, and EARLY
            // with INCOMING goes to Incoming.
            if ((callStateDto.callState == CallInfo.CallState.CALL_STATE_NULL || callStateDto.callState == CallInfo.CallState.CALL_STATE_CALLING || callStateDto.callState == CallInfo.CallState.CALL_STATE_EARLY) && callStateDto.callType == CallInfo.CallType.OUTGOING) {
                Log.d("PRESENT", "emitCallViewState, Undefined -> Outgoing")
                callDomainState = DomainCallState.Outgoing
                callViewState = CallViewState.OutgoingActiveCallViewState.outgoing()
                viewStateSubject.onNext(callViewState)
                navigationEventSubject.onNext(CallNavigationEvent.NavigateToOutgoingCall(callInfoContaiter))
            } else if ((callStateDto.callState == CallInfo.CallState.CALL_STATE_INCOMING || callStateDto.callState == CallInfo.CallState.CALL_STATE_EARLY) && callStateDto.callType == CallInfo.CallType.INCOMING) {
                Log.d("PRESENT", "emitCallViewState, Undefined -> Incoming")
                callDomainState = DomainCallState.Incoming
                // The view state is pushed before the navigation event, so the incoming screen
                // receives it when it subscribes.
                callViewState = CallViewState.IncomingCallViewState()
                viewStateSubject.onNext(callViewState)
                navigationEventSubject.onNext(CallNavigationEvent.NavigateToIncomingCall)
            } else if (callStateDto.callState == CallInfo.CallState.CALL_STATE_CONFIRMED) {
                Log.d("PRESENT", "emitCallViewState, Undefined -> Active")
                callDomainState = DomainCallState.Active
                // A null connection time becomes 0, so the active state always carries a timestamp
                // and passes the timestamp check in processAction.
                callViewState = CallViewState.OutgoingActiveCallViewState.active(callStateDto.timestamp
                        ?: 0)
                // Navigation is sent before the view state here. A screen that subscribes
                // synchronously on this event first gets the previous replayed view state, then
                // the active one.
                navigationEventSubject.onNext(CallNavigationEvent.NavigateToActiveCall(this.callInfoContaiter))
                viewStateSubject.onNext(callViewState)
            } else if (callStateDto.callState == CallInfo.CallState.CALL_STATE_DISCONNECTED) {
                // A disconnect that arrives with no prior state still sends FinishCall.
                Log.d("PRESENT", "emitCallViewState, Undefined -> Finished")
                callDomainState = DomainCallState.Undefined
                callViewState = CallViewState.UndefinedCallViewState
                navigationEventSubject.onNext(CallNavigationEvent.FinishCall)
            }
        } else if (currentDomainState is DomainCallState.Outgoing) {
            // This requires the type to be OUTGOING. No navigation event is sent: the outgoing
            // screen stays and only receives the active view state.
            if (callStateDto.callState == CallInfo.CallState.CALL_STATE_CONFIRMED && callStateDto.callType == CallInfo.CallType.OUTGOING) {
                Log.d("PRESENT", "emitCallViewState, Outgoing -> Active")
                callDomainState = DomainCallState.Active
                callViewState = CallViewState.OutgoingActiveCallViewState.active(callStateDto.timestamp
                        ?: 0)
                viewStateSubject.onNext(callViewState)
            } else if (callStateDto.callState == CallInfo.CallState.CALL_STATE_DISCONNECTED) {
                Log.d("PRESENT", "emitCallViewState, Outgoing -> Finished")
                callDomainState = DomainCallState.Undefined
                callViewState = CallViewState.UndefinedCallViewState
                navigationEventSubject.onNext(CallNavigationEvent.FinishCall)
            }
        } else if (currentDomainState is DomainCallState.Incoming) {
            // This requires the type to be INCOMING. Here the view state goes out before the
            // navigation event.
            if (callStateDto.callState == CallInfo.CallState.CALL_STATE_CONFIRMED && callStateDto.callType == CallInfo.CallType.INCOMING) {
                Log.d("PRESENT", "emitCallViewState, Incoming -> Active")
                callDomainState = DomainCallState.Active
                callViewState = CallViewState.OutgoingActiveCallViewState.active(callStateDto.timestamp
                        ?: 0)
                viewStateSubject.onNext(callViewState)
                navigationEventSubject.onNext(CallNavigationEvent.NavigateToActiveCall(this.callInfoContaiter))
            } else if (callStateDto.callState == CallInfo.CallState.CALL_STATE_DISCONNECTED) {
                Log.d("PRESENT", "emitCallViewState, Incoming -> Finished")
                callDomainState = DomainCallState.Undefined
                callViewState = CallViewState.UndefinedCallViewState
                navigationEventSubject.onNext(CallNavigationEvent.FinishCall)
            }
        } else if (currentDomainState is DomainCallState.Active) {
            // This message is logged for every update while Active, including the ones that only
            // handle parking.
            Log.d("PRESENT", "emitCallViewState, Active -> Finished")
            if (callStateDto.callState == CallInfo.CallState.CALL_STATE_DISCONNECTED) {
                callDomainState = DomainCallState.Undefined
                callViewState = CallViewState.UndefinedCallViewState
                navigationEventSubject.onNext(CallNavigationEvent.FinishCall)
            } else {
                // Any other update while Active that has a real slot rebuilds the view state as
                // parking and leaves the domain state at Active. With the default -1, nothing is
                // emitted.
                if (callStateDto.parkingSlot != -1) {
                    callViewState = CallViewState.OutgoingActiveCallViewState.parking(callStateDto.timestamp
                            ?: 0, callStateDto.parkingSlot)
                    viewStateSubject.onNext(callViewState)
                }
            }
        }
    }

    /**
     * Apart from back and finish, each action only takes effect when the current view state is
     * OutgoingActiveCallViewState with a non-null timestamp. Otherwise it is dropped silently.
     * Each copy keeps every field the action does not name.
     */
    override fun processAction(action: CallAction) {
        Log.d("PRESENT", "processCallAction, view state: ${callViewState}\n action $action")
        // On the outgoing or active screen, back only leaves the screen and the state is kept. In
        // any other view state, back resets both fields and finishes.
        if (action == CallAction.PressBackAction) {
            if (callViewState is CallViewState.OutgoingActiveCallViewState) {
                navigationEventSubject.onNext(CallNavigationEvent.NavigateBack)
            } else {
                callViewState = CallViewState.UndefinedCallViewState
                callDomainState = DomainCallState.Undefined

                navigationEventSubject.onNext(CallNavigationEvent.FinishCall)
            }
        } else if (action == CallAction.FinishCallAction) {
            callViewState = CallViewState.UndefinedCallViewState
            callDomainState = DomainCallState.Undefined

            navigationEventSubject.onNext(CallNavigationEvent.FinishCall)
        } else if (action == CallAction.MuteClickAction) {
            if (callViewState is CallViewState.OutgoingActiveCallViewState) {
                val state = (callViewState as CallViewState.OutgoingActiveCallViewState)
                // Actions that change a button only apply once the state carries a timestamp.
                if (state.timestamp != null) {
                    // Flips mute between Enabled and Selected. Any other button state is copied
                    // unchanged and pushed again.
                    callViewState = (callViewState as CallViewState.OutgoingActiveCallViewState).copy(
                            muteState = revertEnabledSelected((callViewState as CallViewState.OutgoingActiveCallViewState).muteState)
                    )
                    viewStateSubject.onNext(callViewState)
                }
            }
        } else if (action is CallAction.AudioClickAction) {
            if (callViewState is CallViewState.OutgoingActiveCallViewState) {
                val state = (callViewState as CallViewState.OutgoingActiveCallViewState)
                if (state.timestamp != null) {
                    // Keeps the current isEnabled flag and takes the device from the action.
                    callViewState = (callViewState as CallViewState.OutgoingActiveCallViewState).copy(
                            audioState = AudioButtonState(
                                    state.audioState.isEnabled,
                                    action.device
                            )
                    )
                    viewStateSubject.onNext(callViewState)
                }
            }
        } else if (action == CallAction.HoldClickAction) {
            if (callViewState is CallViewState.OutgoingActiveCallViewState) {
                val state = (callViewState as CallViewState.OutgoingActiveCallViewState)
                if (state.timestamp != null) {
                    // Hold uses the same Enabled/Selected toggle as mute.
                    callViewState = (callViewState as CallViewState.OutgoingActiveCallViewState).copy(
                            holdState = revertEnabledSelected((callViewState as CallViewState.OutgoingActiveCallViewState).holdState)
                    )
                    viewStateSubject.onNext(callViewState)
                }
            }
        } else if (action == CallAction.OpenDialpadClickAction) {
            if (callViewState is CallViewState.OutgoingActiveCallViewState) {
                val state = (callViewState as CallViewState.OutgoingActiveCallViewState)
                if (state.timestamp != null) {
                    callViewState = (callViewState as CallViewState.OutgoingActiveCallViewState).copy(
                            dialpadState = DialpadState.Shown
                    )
                    viewStateSubject.onNext(callViewState)
                }
            }
        } else if (action == CallAction.CloseDialpadClickAction) {
            if (callViewState is CallViewState.OutgoingActiveCallViewState) {
                val state = (callViewState as CallViewState.OutgoingActiveCallViewState)
                if (state.timestamp != null) {
                    callViewState = (callViewState as CallViewState.OutgoingActiveCallViewState).copy(
                            dialpadState = DialpadState.Hidden
                    )
                    viewStateSubject.onNext(callViewState)
                }
            }
        } else if (action is CallAction.FlipAction) {
            if (callViewState is CallViewState.OutgoingActiveCallViewState) {
                val state = (callViewState as CallViewState.OutgoingActiveCallViewState)
                if (state.timestamp != null) {
                    // timestamp is copied unchanged. The status becomes Flipping and ms comes from
                    // the action.
                    callViewState = (callViewState as CallViewState.OutgoingActiveCallViewState).copy(
                            timestamp = (callViewState as CallViewState.OutgoingActiveCallViewState).timestamp,
                            status = CallStatus.Flipping,
                            ms = action.ms
                    )
                    viewStateSubject.onNext(callViewState)
                }
            }
        } else if (action is CallAction.CancelAction) {
            if (callViewState is CallViewState.OutgoingActiveCallViewState) {
                val state = (callViewState as CallViewState.OutgoingActiveCallViewState)
                if (state.timestamp != null) {
                    // Sets status back to Empty. ms is left at whatever the last flip set.
                    callViewState = (callViewState as CallViewState.OutgoingActiveCallViewState).copy(
                            timestamp = (callViewState as CallViewState.OutgoingActiveCallViewState).timestamp,
                            status = CallStatus.Empty
                    )
                    viewStateSubject.onNext(callViewState)
                }
            }
        }
    }

    // Toggles between Enabled and Selected; any other state is returned unchanged.
    private val revertEnabledSelected: (ButtonState) -> ButtonState = { buttonState ->
        when (buttonState) {
            ButtonState.Enabled -> ButtonState.Selected
            ButtonState.Selected -> ButtonState.Enabled

            else -> buttonState
        }
    }

    /**
     * An immutable snapshot of one state update. A parkingSlot of -1, the default, is the value
     * that the Active branch treats as no slot.
     */
    data class CallStateDto(
            val remoteNumber: String?,
            val callState: CallInfo.CallState,
            val callType: CallInfo.CallType,
            val timestamp: Long?,
            val parkingSlot: Int = -1
    )

    /**
     * The state machine has no parked state: a parked call stays Active, and only its view state
     * changes.
     */
    sealed class DomainCallState {
        object Undefined : DomainCallState()
        object Outgoing : DomainCallState()
        object Incoming : DomainCallState()
        object Active : DomainCallState()
    }
}
