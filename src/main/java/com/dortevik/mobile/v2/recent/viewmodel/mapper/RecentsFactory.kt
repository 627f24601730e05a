/*
 * Builds the single recents row for a group of calls. The first call supplies the start time,
 * number and contact, the group size gives the call count, and the icon type summarises every call
 * in the group. Presence is looked up for the same contact, falling back to an unknown contact
 * built from the remote number.
 */
package com.dortevik.mobile.v2.recent.viewmodel.mapper

import com.dortevik.android.asl.calllogs.mapper.CallLogType
import com.dortevik.android.asl.calllogs.mapper.getCallLogType
import com.dortevik.android.asl.models.CallLogItemModel
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus
import com.dortevik.mobile.v2.recent.view.calllog.data.AppearanceCallType
import com.dortevik.mobile.v2.recent.view.calllog.data.RecentsItem
import java.util.ArrayList
import javax.inject.Inject

class RecentsFactory @Inject constructor() {

    fun create(groupedCalllogs: ArrayList<CallLogItemModel>,
               presenceStatus: UsersPresenceDomainModel): RecentsItem = groupedCalllogs[0].let {
        RecentsItem.CallLog(
                getAppearanceCallType(groupedCalllogs),
                it.callStart,
                it.remoteNumber ?: "",
                groupedCalllogs.size,
                it.contact ?: Contact.Unknown(it.remoteNumber ?: ""),
                PresenceStatus.Mapper.toPresenceStatus(it.contact ?: Contact.Unknown(it.remoteNumber ?: ""), presenceStatus)
        )
    }

    /**
     * Scans every call, then picks by precedence, with any missed call winning. So [OUTGOING,
     * MISSED] gives MISSED, [INCOMING, OUTGOING] gives INCOMING_OUTGOING, and a group with no
     * recognised type gives INVALID.
     */
    private fun getAppearanceCallType(items: ArrayList<CallLogItemModel>): AppearanceCallType {

        var isMissed = false
        var isIncoming = false
        var isOutgoing = false

        items.forEach {
            when (it.type.orEmpty().getCallLogType()) {
                CallLogType.MISSED -> isMissed = true
                CallLogType.INCOMING -> isIncoming = true
                CallLogType.OUTGOING -> isOutgoing = true
                else -> Unit
            }
        }

        return when {
            isMissed -> AppearanceCallType.MISSED
            isIncoming && isOutgoing -> AppearanceCallType.INCOMING_OUTGOING
            isIncoming -> AppearanceCallType.INCOMING
            isOutgoing -> AppearanceCallType.OUTGOING
            else -> AppearanceCallType.INVALID
        }
    }


}
