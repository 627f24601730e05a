/*
 * Decides whether the incoming-call screen should stay, close, or give way to the active call
 * screen. It reads calls from the call manager that ServiceManager returns under "call" and routes
 * through IncomingCallRouter. The decision runs on every call-session flow emission from creation
 * on, and again when the activity starts.
 */
package com.dortevik.mobile.v2.call.callincoming.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.audio.IMediaManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.sip.isActual
import com.dortevik.android.asl.sip.isRinging
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.v2.call.callincoming.IncomingCallRouter

import javax.inject.Inject

import kotlinx.coroutines.launch

class IncomingCallNotificationViewModel @Inject constructor(
        private val router: IncomingCallRouter
): ViewModel() {

    companion object {
        private const val LOG_TAG = "IncomingCallNotificationViewModel:"
    }

    private val serviceManager = ServiceManager.getInstance()
    /**
     * These are getters, so the manager is looked up from serviceManager on every access rather
     * than held.
     */
    private val callManager: ICallManager get() = serviceManager.getManager("call") as ICallManager
    private val mediaManager: IMediaManager get() = serviceManager.getManager("audio") as IMediaManager

    init {
        subscribeToCallState()
    }

    fun onScreenStart() {
        navigateToScreen(callManager.calls)
    }

    private fun subscribeToCallState() {
        ASLog.d("$LOG_TAG subscribeToCallState")
        viewModelScope.launch {
            // The emitted value is ignored; each emission rereads the full calls list so the
            // decision always uses current state.
            callManager.callSessionsFlow.collect {
                navigateToScreen(callManager.calls)
            }
        }
    }

    /**
     * Example: no calls, or none actual, closes the screen; one actual call that is not ringing
     * (answered) opens the active call screen and then closes this one; any actual call still
     * ringing matches neither branch, so the screen stays.
     */
    private fun navigateToScreen(calls: List<CallInfoContaiter>) {
        ASLog.d("$LOG_TAG navigateToScreen: calls = $calls")
        when {
            calls.none { it.isActual() } -> {
                ASLog.d("$LOG_TAG navigateToScreen: none isActual(), closeIncomingCallScreen")
                router.closeIncomingCallScreen()
            }
            calls.none { it.isRinging() } -> {
                ASLog.d("$LOG_TAG navigateToScreen: none isRinging(), navigateToActiveCallScreen")
                // The active call screen starts before this activity finishes, so the user never
                // lands on an empty stack in between.
                router.navigateToActiveCallScreen()
                router.closeIncomingCallScreen()
            }
        }
    }
}
