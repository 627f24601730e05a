/*
 * Places a SIP call through the call manager after storing the dialed number under the
 * "last_called_number" preference key. Both managers are looked up from ServiceManager on every
 * access rather than kept.
 */
package com.dortevik.mobile.utilities

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager

class SipCallRequest(
    private val sipNumber: String,
    private val isAnonymousCall: Boolean,
) : CallRequest {

    private val preferenceManager: IPreferenceManager
        get() = ServiceManager.getInstance().getManager("preference") as IPreferenceManager

    private val callManager: ICallManager
        get() = ServiceManager.getInstance().getManager("call") as ICallManager

    override fun makeCall() {
        preferenceManager.putString("last_called_number", sipNumber)
        callManager.makeCall(sipNumber, isAnonymousCall)
    }

}
