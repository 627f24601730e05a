/*
 * Receives call manager events but acts on none of them: the registration state is ignored, and an
 * incoming call or a completed preregistration is only logged as a warning, since this path is not
 * expected to deliver them. The logger is looked up from ServiceManager at the moment each event
 * arrives.
 */
package com.dortevik.android.asl.sip

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.callmanager.CallManagerListener
import com.dortevik.jcc.types.CLTypes

class CallManagerStateReceiver : CallManagerListener {
    override fun onRegState(registered: Boolean, errorCode: Int, errorDescription: String?) {
        // unused
    }

    override fun onNewIncomingCall(
        callId: String?,
        phoneNumber: String?,
        callerName: String?,
        sipInceptionNum: String?,
    ) {
        //it shouldn't happen. PjSip -> CallManager -> Office shouldn't be here.
        val logManager =
            ServiceManager.getInstance().getManager("logger") as ILoggerManager
        // Only the phone number goes into the log; the call id, caller name and inception number
        // are dropped.
        logManager.logMessage(
            CLTypes.LogLevel.LOG_LEVEL_WARINING,
            "$TAG - Office - CallManager Unexpected call from PjSip to $phoneNumber"
        )
    }

    override fun onPreregistrationDone(registered: Boolean) {
        //it shouldn't happen. PjSip -> CallManager -> Office shouldn't be here.
        val logManager =
            ServiceManager.getInstance().getManager("logger") as ILoggerManager
        logManager.logMessage(
            CLTypes.LogLevel.LOG_LEVEL_WARINING,
            "$TAG - Office - CallManager Unexpected pjsip preregistration"
        )
    }

    companion object {
        private const val TAG = "CallManagerStateReceiver"
    }
}
