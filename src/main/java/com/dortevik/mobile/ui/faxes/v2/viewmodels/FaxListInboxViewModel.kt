/*
 * Screen model for the inbox fax list. It sets the fax type to INBOX and writes a mandatory log
 * line with the fax id masked before marking that fax read.
 */
package com.dortevik.mobile.ui.faxes.v2.viewmodels

import com.dortevik.android.asl.faxes.v2.interactor.FaxListInteractor
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.jcc.types.CLTypes

class FaxListInboxViewModel : BaseFaxListViewModel() {

    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    /**
     * Fetched again from the service manager on each access; the cast throws if the "logger" entry
     * is not an ILoggerManager.
     */
    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    override fun getFaxType(): FaxListInteractor.FaxType =
        FaxListInteractor.FaxType.INBOX

    override fun setFaxRead(faxId: String) {
        // Only the first 6 and last 4 characters are logged, e.g. "abcdef123456wxyz" logs as
        // "abcdef...wxyz".
        loggerManager.logMessage(
            CLTypes.LogLevel.LOG_LEVEL_MANDATORY,
            "Open incoming fax id: ${faxId.take(6)}...${faxId.takeLast(4)}"
        )
        super.setFaxRead(faxId)
    }
}
