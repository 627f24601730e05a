/*
 * Turns the call manager's current calls into one of the call screen states and asks the router to
 * open or close the call screen to match. initViewModel must run first: it sets the ringing and
 * accepting flags and then starts collecting callSessionsFlow. Each emission, and each updateState
 * call, re-runs navigateToScreen with the last chosen state. navigateToScreen then clears those
 * flags once a dialing or active call takes over. getAutoTestsInfo reads the same managers to
 * build a text summary.
 */
package com.dortevik.mobile.v2.call

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.sip.isForActiveScreen
import com.dortevik.android.asl.sip.isForDialingScreen
import com.dortevik.android.asl.sip.isForRingingScreen
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.android.asl.utils.ASLog
import kotlinx.coroutines.launch
import javax.inject.Inject

private const val LOG_TAG = "CallViewModel: "

class CallViewModel @Inject constructor(private val router: CallRouter) :
    ViewModel() {
    private val serviceManager = ServiceManager.getInstance()
    /**
     * Both managers are looked up by key on the shared ServiceManager and cast with as, so a
     * manager of another type throws when the view model is built.
     */
    internal val callManager = serviceManager.getManager("call") as ICallManager
    private var accountManager =
        serviceManager.getManager("account") as IAccountManager

    /**
     * Holds the call to pick up once. answerIncomingCallIfNeeded clears it, while
     * isAcceptingIncomingCall stays set until navigateToScreen resets it.
     */
    private var acceptIncomingCallId: String? = null
    private var isAcceptingIncomingCall: Boolean = false
    /**
     * Ringing is shown only when this is true, which happens when the screen was opened from the
     * incoming call notification.
     */
    private var needRingingState: Boolean = false
    /**
     * Last state chosen by navigateToScreen, passed back in so the screen is opened only on a
     * change away from Undefined.
     */
    internal var callScreenState: ScreenState = ScreenState.Undefined

    /**
     * The flags are set before subscribing so the first flow emission already sees them.
     */
    fun initViewModel(fromIncomingCallNotification: Boolean, acceptIncomingCallIdValue: String?) {
        ASLog.d("$LOG_TAG initViewModel: fromIncomingCallNotification = $fromIncomingCallNotification")
        needRingingState = fromIncomingCallNotification
        setAcceptIncomingCallId(acceptIncomingCallIdValue)
        subscribeToCallState()
    }

    /**
     * An empty id counts as not accepting: "" gives false, just like null.
     */
    fun setAcceptIncomingCallId(acceptIncomingCallIdValue: String?) {
        acceptIncomingCallId = acceptIncomingCallIdValue
        isAcceptingIncomingCall = !acceptIncomingCallIdValue.isNullOrEmpty()
    }

    // region AutoTest
    fun getAutoTestsInfo(): String {
        val stringBuilder = StringBuilder()
        val calls = callManager.calls

        calls.forEach {
            val remoteDtmf = callManager.remoteDtmf
            val info = it.callInfo
            stringBuilder.append("{ ")
                .append(callManager.callIncomingPacketLoss ?: "null").append(SEPARATOR)
                .append(if (remoteDtmf.isNullOrEmpty()) "null" else remoteDtmf).append(SEPARATOR)
                .append(info.callState).append(SEPARATOR)
                .append(callManager.currentCodecName ?: "null").append(SEPARATOR)
                .append(accountManager.currentAccount?.host ?: "null").append(SEPARATOR)
                .append(info.remoteNumber ?: "null")
                .append(" }, ")
        }
        val info = stringBuilder.toString()
        ASLog.d("AutoTest: $info")
        return info
    }
    // endregion

    fun onBackPressed() {
        closeCallScreen()
    }

    private fun subscribeToCallState() {
        ASLog.d("$LOG_TAG subscribeToCallState")
        viewModelScope.launch {
            callManager.callSessionsFlow
                .collect {
                    navigateToScreen(callScreenState, callManager.calls)
                }
        }
    }

    fun updateState() {
        val calls = callManager.calls
        navigateToScreen(callScreenState, calls)
    }

    fun answerIncomingCallIfNeeded() {
        val callId = acceptIncomingCallId
        // The id is cleared before pickUp, so a second call to this method does nothing.
        acceptIncomingCallId = null
        if (!callId.isNullOrEmpty()) {
             callManager.pickUp(callId)
        }
    }

    /**
     * The checks run in order, so active wins over dialing and dialing over ringing. Example: a
     * ringing call that was not opened from the notification, with no accept pending, falls
     * through to Undefined and closes the screen.
     */
    internal fun navigateToScreen(
        currentScreenState: ScreenState,
        calls: List<CallInfoContaiter>
    ) {
        ASLog.d("$LOG_TAG navigateToScreen: currentScreenState = ${currentScreenState.javaClass}, calls = $calls, needRingingState = $needRingingState")

        if (calls.isForActiveScreen()) {
            isAcceptingIncomingCall = false
            needRingingState = false
            ASLog.d("$LOG_TAG navigateToScreen: set callScreenState = ScreenState.Active, call openActiveCallScreenIfNeeded(), needRingingState = $needRingingState")
            callScreenState = ScreenState.Active
            openActiveCallScreenIfNeeded(currentScreenState)
        } else if (calls.isForDialingScreen()) {
            isAcceptingIncomingCall = false
            needRingingState = false
            ASLog.d("$LOG_TAG navigateToScreen: set callScreenState = ScreenState.Dialing, call openActiveCallScreenIfNeeded(), needRingingState = $needRingingState")
            callScreenState = ScreenState.Dialing
            openActiveCallScreenIfNeeded(currentScreenState)
        } else if (calls.isForRingingScreen() && needRingingState) {
            isAcceptingIncomingCall = false
            ASLog.d("$LOG_TAG navigateToScreen: set callScreenState = ScreenState.Ringing, call openActiveCallScreenIfNeeded(), needRingingState = $needRingingState")
            callScreenState = ScreenState.Ringing
            if (openActiveCallScreenIfNeeded(currentScreenState)) {
                callManager.hideRingingCallNotification()
            }
        } else if (isAcceptingIncomingCall) {
            needRingingState = false
            ASLog.d("$LOG_TAG navigateToScreen: set callScreenState = ScreenState.Active, call openActiveCallScreenIfNeeded(), needRingingState = $needRingingState")
            callScreenState = ScreenState.Active
            openActiveCallScreenIfNeeded(currentScreenState)
        } else {
            ASLog.d("$LOG_TAG navigateToScreen: set callScreenState = ScreenState.Undefined, call closeCallScreen()")
            callScreenState = ScreenState.Undefined
            closeCallScreen()
        }
    }

    /**
     * Undefined is the only state outside the set, so the screen opens only from Undefined, and
     * the method returns true. From Dialing to Active it returns false, since the screen is
     * already shown.
     */
    private fun openActiveCallScreenIfNeeded(screenState: ScreenState): Boolean {
        val states = setOf(ScreenState.Dialing, ScreenState.Active, ScreenState.Ringing)
        if (!states.contains(screenState)) {
            router.openOutgoingActiveCallScreen()
            return true
        }
        return false
    }

    private fun closeCallScreen() {
        ASLog.d("$LOG_TAG closeCallScreen")
        router.closeCallScreen()
    }
}
