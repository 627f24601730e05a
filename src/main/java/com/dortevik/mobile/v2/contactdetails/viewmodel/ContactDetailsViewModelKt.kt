/*
 * Holds a log tag and a factory that builds a recording-with-contact model from call-log contact
 * data, call data and media info.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

import com.dortevik.android.asl.calllogs.mapper.CallLogType
import com.dortevik.android.asl.recordings.domain.models.RecordingMediaInfoDomainModel
import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import com.dortevik.mobile.v2.recent.view.calllog.data.CallsData
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactData

private const val LOG_TAG = "ContactDetailsViewModel:"

/**
 * Maps the call log id to id, the main number to remoteNumber and the call start epoch to
 * startTimeMs. isIncoming is true only for CallLogType.INCOMING, so any other call log type gives
 * false.
 */
internal fun RecordingWithContactDomainModel.Companion.from(
    contactData: ContactData,
    callsData: CallsData,
    mediaInfo: List<RecordingMediaInfoDomainModel>
) = RecordingWithContactDomainModel(
    id = callsData.callLogId,
    remoteNumber = contactData.mainNumber,
    startTimeMs = callsData.callStartEpoch,
    isIncoming = callsData.callLogType == CallLogType.INCOMING,
    mediaInfoList = mediaInfo,
    contact = contactData.contact
)
