/*
 * Thin domain wrapper that forwards UI alert, screen view and UI event logging to the logger
 * manager. It looks that manager up by key in ServiceManager on every call, and the as cast throws
 * if the key holds a different type.
 */
package com.dortevik.android.asl.threadmessages.domain

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.jcc.types.CLTypes

class LoggerInteractor {
    private fun getLoggerManager(): ILoggerManager {
        return ServiceManager.instance.getManager("logger") as ILoggerManager
    }

    fun logErrorDialog(msg: String, reasonText: String?) {
        getLoggerManager().logCSLEventUIAlert(msg, reasonText)
    }

    fun logUIViewEvents(screenName: CLTypes.OomaScreen) {
        getLoggerManager().logCSLEventUIView(screenName)
    }
    fun logUIEvents(category: CLTypes.GaCategory, action: CLTypes.GaAction?) {
        getLoggerManager().logCSLEventUIEvent(category, action)
    }
}
