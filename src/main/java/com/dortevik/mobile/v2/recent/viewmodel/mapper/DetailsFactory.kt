/*
 * Builds the detail entry for one group of calls. Every call becomes a CallsData row with its
 * formatted date, start time and duration, and the group's contact comes from its first call.
 */
package com.dortevik.mobile.v2.recent.viewmodel.mapper

import com.dortevik.android.asl.calllogs.mapper.getCallLogType
import com.dortevik.android.asl.models.CallLogItemModel
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.v2.recent.view.calllog.data.CallsData
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactData
import com.dortevik.mobile.v2.recent.view.calllog.data.DetailsItem
import java.util.ArrayList
import javax.inject.Inject

class DetailsFactory @Inject constructor(private val dateMapper: DateMapper) {

    fun create(groupedCalllogs: ArrayList<CallLogItemModel>): DetailsItem {
        val callsData = arrayListOf<CallsData>()

        groupedCalllogs.forEach {
            with(it) {
                val date = dateMapper.getWhenDate(callStart)
                val duration = dateMapper.getStrDuration(callDuration)
                val start = dateMapper.getCallStart(callStartDate)
                // A missing type or missing recordings are replaced by empty values, so a row is
                // built even for sparse records.
                callsData.add(
                        CallsData(callLogId, callId, it.type.orEmpty().getCallLogType(), date,
                                start, callStart, mediaRecordings.orEmpty(), duration)
                )
            }
        }
        return DetailsItem(createContactData(groupedCalllogs[0]), callsData)
    }

    /**
     * With no resolved contact, an unknown contact is built from the remote number, or from a
     * blank number when that is null too.
     */
    private fun createContactData(calllog: CallLogItemModel) =
        ContactData(calllog.contact ?: Contact.Unknown(calllog.remoteNumber ?: ""), calllog.remoteNumber, calllog.remoteName)

}
