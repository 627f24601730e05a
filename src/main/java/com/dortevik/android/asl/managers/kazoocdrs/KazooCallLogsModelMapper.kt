/*
 * Converts a Kazoo call records page into CallLogsModel, keeping the start key and mapping each
 * entry field by field with the derived remote name, number and type.
 */
package com.dortevik.android.asl.managers.kazoocdrs

import com.dortevik.android.asl.managers.kazoocdrs.KazooCallLogsModel.CallLogModel
import com.dortevik.android.asl.managers.kazoocdrs.KazooCallLogsModel.CallLogModel.Companion.isMissed
import com.dortevik.android.asl.models.webapi.CallLogsModel

internal class KazooCallLogsModelMapper(private val kazooModel: KazooCallLogsModel) {

    fun map() = CallLogsModel(
        kazooModel.nextStartKey,
        kazooModel.data.map { rawLog ->
            CallLogsModel.CallLogModel(
                rawLog.callLogId,
                rawLog.callId,
                rawLog.remoteName,
                rawLog.duration,
                rawLog.calleeIdNumber,
                mapType(rawLog),
                rawLog.remoteNumber,
                rawLog.startTime,
                rawLog.mediaRecordings
            )
        }
    )

    /**
     * Missed takes precedence over direction; an inbound record maps to "outgoing" and everything
     * else to "incoming".
     */
    private fun mapType(rawLog: CallLogModel) =
        when {
            rawLog.isMissed -> "missed"
            rawLog.direction == CallLogModel.INBOUND -> "outgoing"
            else -> "incoming"
        }

}
