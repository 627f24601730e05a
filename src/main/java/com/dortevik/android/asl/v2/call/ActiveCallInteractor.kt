package com.dortevik.android.asl.v2.call

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.sip.isActualCallsExists
import com.dortevik.android.asl.utils.ASLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Class contains methods for work with active call (both: gsm and ooma call)
 */
class ActiveCallInteractor {

    /**
     * SupervisorJob keeps one failed subscription from cancelling the others, and Dispatchers.Main
     * makes every action callback run on the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * This is looked up from ServiceManager on every access, not cached.
     */
    private val callManager get() = ServiceManager.getInstance().getManager("call") as ICallManager

    /**
     * Checks if ooma or gsm call exist
     */
    fun isActiveCallExists(
        isPhonePermissionGranted: Boolean
    ): Boolean {
        return isActiveGsmCall(isPhonePermissionGranted) || callManager.isActiveOomaCall
    }

    /**
     * Subscribe to ooma call state
     * @param action - in parameter is visibility state
     */
    fun subscribeToActiveCallState(action: (visible: Boolean) -> Unit) {
        ASLog.d("$LOG_TAG subscribeToCallState")
        coroutineScope.launch {
            callManager.callSessionsFlow.collect {
                // The emitted value is ignored, and visibility is recomputed from the current
                // getCalls() list each time.
                val isActualCallsExist = callManager.calls.isActualCallsExists()

                action.invoke(isActualCallsExist)
            }
        }
    }

    fun onCleared() {
        // A cancelled scope cannot launch again, so subscribing after this call never delivers
        // updates.
        coroutineScope.cancel()
    }

    /**
     * Get active ooma call
     */
    fun getActiveCall() = callManager.activeCall

    /**
     * Checks if GSM call exist
     */
    private fun isActiveGsmCall(
        isPhonePermissionGranted: Boolean
    ): Boolean {
        // Without phone permission the manager is never asked about GSM calls.
        return if (isPhonePermissionGranted) {
            callManager.isActiveGSMCall
        } else {
            false
        }
    }
}
