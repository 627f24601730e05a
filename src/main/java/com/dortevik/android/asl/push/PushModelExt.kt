/*
 * Extension functions that copy the fields shared by all push payloads onto any
 * BasePushMessageModel. setPushBaseParameters fills category, subcategory and local number, stores
 * the whole map as JSON in data, then hands the chosen timestamp string to setPushTimestamp.
 */
package com.dortevik.android.asl.push

import com.google.gson.Gson
import com.dortevik.android.asl.push.api.PUSH_CATEGORY
import com.dortevik.android.asl.push.api.PUSH_LOCAL_NUMBER
import com.dortevik.android.asl.push.api.PUSH_SUBCATEGORY
import com.dortevik.android.asl.push.api.PUSH_TIMESTAMP_NEW
import com.dortevik.android.asl.push.api.PUSH_TIMESTAMP_OLD
import com.dortevik.android.asl.push.models.BasePushMessageModel
import com.dortevik.android.asl.utils.ASLog

private const val LOG_TAG = "PushModelExt:"
/**
 * One Gson instance, shared by every call in this file.
 */
private val gson: Gson = Gson()

fun BasePushMessageModel.setPushBaseParameters(
    pushData: Map<String, String>,
    pushCategory: String? = null,
    pushSubcategory: String? = null,
    pushLocalNumber: String? = null
) {
    // An explicit argument wins over the map; a null argument falls back to the payload key.
    category = pushCategory ?: pushData[PUSH_CATEGORY]
    subcategory = pushSubcategory ?: pushData[PUSH_SUBCATEGORY]
    localNumber = pushLocalNumber ?: pushData[PUSH_LOCAL_NUMBER]
    data = gson.toJson(pushData)

    // Prefers the "timestamp" key; if that is missing or empty, it falls back to "time_stamp".
    setPushTimestamp(
        pushData[PUSH_TIMESTAMP_NEW].let { if (it.isNullOrEmpty()) pushData[PUSH_TIMESTAMP_OLD] else it }
    )
}

fun BasePushMessageModel.setPushTimestamp(timestampStr: String?) {
    // Null, empty or non-numeric input leaves the existing timestamp unchanged. For example, "abc"
    // only writes a debug log line.
    if (timestampStr != null && timestampStr.isNotEmpty()) {
        try {
            timestamp = timestampStr.toLong()
        } catch (e: NumberFormatException) {
            ASLog.d("$LOG_TAG setPushTimestamp: can't parse push timestamp: $timestampStr")
        }
    }
}
