/*
 * Contract for fetching one page of call logs, optionally bounded by creation times;
 * implementations may throw network or I/O errors.
 */
package com.dortevik.android.asl.managers.kazoocdrs

import com.dortevik.android.asl.models.webapi.CallLogsModel
import com.dortevik.android.asl.network.exceptions.NetworkException
import java.io.IOException

interface CdrRepository {
    @Throws(NetworkException::class, IOException::class)
    fun getCallLogs(
        accountId: String?,
        ownerId: String?,
        nextStartKey: String?,
        createdFrom: Long?,
        createdTo: Long?,
    ): CallLogsModel?
}
