/*
 * Extension functions that convert call-log values from the models library into this layer's
 * enums: label types become contact types, and type strings become CallLogType values.
 */
package com.dortevik.mobile.v2.recent.viewmodel.mapper

import com.dortevik.android.asl.calllogs.mapper.CallLogType
import com.dortevik.android.asl.models.CallLogItemModel
import com.dortevik.mobile.v2.recent.view.calllog.data.ContactType

internal fun CallLogItemModel.LabelType.getContactType() =
    when (this) {
        CallLogItemModel.LabelType.SYSTEM -> ContactType.PERSONAL
        CallLogItemModel.LabelType.EXTENSION -> ContactType.EXTENSION_USER
        CallLogItemModel.LabelType.ANONYMOUS -> ContactType.ANONYMOUS
        CallLogItemModel.LabelType.ISOLATED -> ContactType.UNKNOWN
        CallLogItemModel.LabelType.UNKNOWN -> ContactType.UNKNOWN
    }

/**
 * Matching is exact and case-sensitive, so any other string, such as "Incoming", gives INVALID.
 */
internal fun String.toCallLogType() = when (this) {
    "incoming" -> CallLogType.INCOMING
    "outgoing" -> CallLogType.OUTGOING
    "missed" -> CallLogType.MISSED
    else -> CallLogType.INVALID
}
