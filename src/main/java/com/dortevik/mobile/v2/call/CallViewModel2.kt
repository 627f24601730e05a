/*
 * Passes call state to the call screen. Call updates arrive from the ServiceManager EventBus or
 * through setCallInfoContainer and go to CallScreenStateInteractor. The interactor emits
 * navigation events, which this class turns into CallRouter calls on the main thread. The call,
 * account and audio managers are taken from the ServiceManager singleton when the object is built.
 * The bus registration and the Rx navigation subscription both start in init, and onCleared ends
 * them and clears the interactor state.
 */
package com.dortevik.mobile.v2.call

import android.util.Log

import androidx.lifecycle.ViewModel

import com.dortevik.android.asl.events.CallStateChangedEvent
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.audio.IMediaManager
import com.dortevik.android.asl.managers.interfaces.IAccountManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.jcc.CallInfo
import com.dortevik.mobile.v2.call.callstate.CallAction
import com.dortevik.mobile.v2.call.interactor.CallScreenStateInteractor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CallViewModel2 @Inject constructor(private val callStateInteractor: CallScreenStateInteractor,
                                         private val router: CallRouter)
    : ViewModel(){
    private val serviceManager: ServiceManager = ServiceManager.getInstance()
    private val callManager: ICallManager = serviceManager.getManager("call") as ICallManager
    private var accountManager: IAccountManager = serviceManager.getManager("account") as IAccountManager
    private val mediaManager: IMediaManager = serviceManager.getManager("audio") as IMediaManager

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * This runs after the property initializers. Bus events can therefore reach
     * onCallStateChangedEvent before setCallInfoContainer is ever called.
     */
    init {
        //register subscriber from ASL
        registerSubscriber(this)
        Log.d("PRESENT", "CallViewModel2, registerSubscriber")
        subscribeToNavigationEvents()
    }

    /**
     * Joins six fields with SEPARATOR, in this order: packet loss, remote DTMF, call state, codec,
     * account host and remote number. Each missing value becomes "null", so a call with no DTMF
     * gives "<loss>;null;<state>;<codec>;<host>;<number>". With no active call it returns an empty
     * string.
     */
    fun getAutoTestsInfo() : String {
        var info = ""
        callManager.activeCall2?.let { call ->
            val dtmfNum = callManager.remoteDtmf
            // Throws if the active call has no callInfo.
            val callInfo = call.callInfo!!
            info = StringBuilder()
                .append(callManager.callIncomingPacketLoss ?: "null").append(SEPARATOR)
                .append(if (dtmfNum.isNullOrEmpty()) "null" else dtmfNum).append(SEPARATOR)
                .append(callInfo.callState).append(SEPARATOR)
                .append(callManager.currentCodecName ?: "null").append(SEPARATOR)
                .append(accountManager.currentAccount?.host ?: "null").append(SEPARATOR)
                .append(callInfo.remoteNumber ?: "null")
                .toString()
        }

        ASLog.d("AutoTest: $info")
        return info
    }

    /**
     * Unregisters from the bus before it disposes the navigation stream and clears the interactor
     * state.
     */
    override fun onCleared() {
        Log.d("PRESENT", "CallViewModel2, onCleared")
        super.onCleared()
        unregisterSubscriber(this)
        disposables.dispose()
        callStateInteractor.clearState()
    }

    /**
     * With a session, an incoming call is forwarded only in EARLY or INCOMING state, and a call of
     * any type is forwarded when CONFIRMED. Without a session, the manager's active call is
     * checked and the screen is closed if it matches no accepted case. Nothing happens when there
     * is no active call.
     */
    fun setCallInfoContainer(callSession: CallInfoContaiter?) {
        if (callSession != null) {
            Log.d("PRESENT", "CallViewModel2, setCallInfoContainer: state ${callSession.callInfo.callState} type: ${callSession.callInfo.callType}")
            if (callSession.callInfo.callType == CallInfo.CallType.INCOMING) {
                if (callSession.callInfo.callState != CallInfo.CallState.CALL_STATE_EARLY) {
                    if (callSession.callInfo.callState == CallInfo.CallState.CALL_STATE_INCOMING) {
                        callStateInteractor.onCallStateChanged2(callSession)
                    }
                } else {
                    callStateInteractor.onCallStateChanged2(callSession)
                }
            }
            // This check is separate from the incoming block, so a confirmed call of either type
            // is forwarded once. The block above skips confirmed incoming calls.
            if (callSession.callInfo.callState == CallInfo.CallState.CALL_STATE_CONFIRMED) {
                callStateInteractor.onCallStateChanged2(callSession)
            }
        } else {
            callManager.activeCall2?.let {
                Log.d("PRESENT", "CallViewModel2, setCallInfoContainer, callManager.activeCall2: state ${it.callInfo.callState} type: ${it.callInfo.callType}")
                if (it.callInfo.callState == CallInfo.CallState.CALL_STATE_CONFIRMED) {
                    callStateInteractor.onCallStateChanged2(it)
                } else if ((it.callInfo.callState == CallInfo.CallState.CALL_STATE_INCOMING ||
                        it.callInfo.callState == CallInfo.CallState.CALL_STATE_EARLY) && it.callInfo.callType == CallInfo.CallType.INCOMING) {
                    callStateInteractor.onCallStateChanged2(it)
                }else if ((it.callInfo.callState == CallInfo.CallState.CALL_STATE_NULL ||
                        it.callInfo.callState == CallInfo.CallState.CALL_STATE_CALLING ||
                        it.callInfo.callState == CallInfo.CallState.CALL_STATE_EARLY) && it.callInfo.callType == CallInfo.CallType.OUTGOING) {
                    callStateInteractor.onCallStateChanged2(it)
                } else {
                    // For example, an incoming call in CALL_STATE_CALLING, or a call in any state
                    // not listed above, closes the screen.
                    router.closeCallScreen()
                }
            }
        }
    }

    fun onBackPressed() {
        callStateInteractor.processAction(CallAction.PressBackAction)
    }

    /**
     * EventBus delivers this on the main thread. Priority 1 puts it ahead of default-priority
     * subscribers. Every update is forwarded without the filtering that setCallInfoContainer
     * applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1)
    fun onCallStateChangedEvent(event: CallStateChangedEvent) {
        Log.d("PRESENT", "CallViewModel2, onCallStateChangedEvent: state ${event.callInfoContainer.callInfo.callState} type: ${event.callInfoContainer.callInfo.callType}")
        callStateInteractor.onCallStateChanged2(event.callInfoContainer)
    }

    fun onKeyVolumePressed() : Boolean {
        // Returns the result the audio manager gives for the ringer volume change.
        return mediaManager.onRingerVolumeChanged()
    }

    private fun subscribeToNavigationEvents() {

        // The outgoing and active events both open the same screen with the container they carry.
        val disposable = callStateInteractor.getNavigationEventObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            Log.d("PRESENT", "CallViewModel2, navigation event: $it")
                            when (it) {
                                is CallNavigationEvent.NavigateToIncomingCall -> router.openIncomingCallScreen()
                                is CallNavigationEvent.NavigateToOutgoingCall -> router.openOutgoingActiveCallScreen(it.callInfoContaiter)
                                is CallNavigationEvent.NavigateToActiveCall -> router.openOutgoingActiveCallScreen(it.callInfoContaiter)
                                is CallNavigationEvent.FinishCall -> router.closeCallScreen()
                                else -> {
                                    Log.d("PRESENT", "Undefined navigation event: $it")
                                }
                            }
                        },{
                            // An error ends this subscription and no later navigation events
                            // arrive, so the screen is closed.
                            Log.d("PRESENT", "navigation event error: ${it.message}")
                    router.closeCallScreen()
                        })

        // Kept in disposables so that onCleared cancels it.
        disposables.add(disposable)
    }

    private fun registerSubscriber(subscriber: Any) {
        val eventBus: EventBus = ServiceManager.getInstance().eventBus
        // EventBus rejects a second registration of the same object, and this check avoids it.
        if (!eventBus.isRegistered(subscriber)) {
            eventBus.register(subscriber)
        }
    }

    private fun unregisterSubscriber(subscriber: Any) {
        val eventBus = ServiceManager.getInstance().eventBus
        // A repeated call does nothing once the object is unregistered.
        if (eventBus.isRegistered(subscriber)) {
            eventBus.unregister(subscriber)
        }
    }
}
