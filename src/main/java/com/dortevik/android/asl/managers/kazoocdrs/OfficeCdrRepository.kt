/*
 * Delegates call log fetching, including the creation-time bounds, unchanged to the WebAPIManager
 * looked up from ServiceManager.
 */
package com.dortevik.android.asl.managers.kazoocdrs

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.WebAPIManager
import com.dortevik.android.asl.models.webapi.CallLogsModel
import com.dortevik.android.asl.network.exceptions.NetworkException
import java.io.IOException

internal class OfficeCdrRepository : CdrRepository {

    /**
     * Looked up once when the repository is created; the cast throws if the registered "web_api"
     * manager isn't a WebAPIManager.
     */
    private val webAPIManager: WebAPIManager =
        ServiceManager.getInstance().getManager("web_api") as WebAPIManager

    @Throws(NetworkException::class, IOException::class)
    override fun getCallLogs(
        accountId: String?,
        ownerId: String?,
        nextStartKey: String?,
        createdFrom: Long?,
        createdTo: Long?,
    ): CallLogsModel? {
        return webAPIManager.getCallLogs(accountId, ownerId, nextStartKey, createdFrom, createdTo)
    }

}
