/*
 * Extension helpers for classifying calls: a call is merged when its conferenceId is non-empty, a
 * map is merged when any entry is, and a map is multiline when it holds more than one entry.
 */
package com.dortevik.android.asl.sip

import com.dortevik.android.asl.sip.models.CallInfoContaiter

val CallInfoContaiter.isMerged: Boolean
    get() {
        return !conferenceId.isNullOrEmpty()
    }

fun Map<String, CallInfoContaiter>.isMerged(): Boolean {
    return any { it.value.isMerged }
}

fun Map<String, CallInfoContaiter>.isMultiline(): Boolean {
    return size > 1
}
