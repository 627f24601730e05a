/*
 * Serves call logs from CdrApiManager, which pages only by start key.
 */
package com.dortevik.android.asl.managers.kazoocdrs

import com.dortevik.android.asl.models.webapi.CallLogsModel
import com.dortevik.android.asl.network.exceptions.Network500Exception

internal class EnterpriseCdrRepository : CdrRepository {

    private val apiManager = CdrApiManager()

    @Throws(Network500Exception::class)
    override fun getCallLogs(
        accountId: String?,
        ownerId: String?,
        nextStartKey: String?,
        createdFrom: Long?,
        createdTo: Long?,
    ): CallLogsModel? {
        // The Enterprise call log source doesn't support createdFrom/To filtering.
        if (createdFrom != null || createdTo != null) {
            // Any time bound, even just one of the two, is rejected rather than ignored, so
            // callers paging by date must handle this exception.
            throw Network500Exception("Older call logs not present fot Enterprise")
        }
        return apiManager.getCallLogs(accountId, ownerId, nextStartKey)
    }

}
