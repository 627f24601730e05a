/*
 * Maps a call type string to CallLogType by exact, case-sensitive match, so "Missed" or any other
 * text becomes INVALID.
 */
package com.dortevik.android.asl.calllogs.mapper

fun String.getCallLogType():CallLogType {
    return when(this) {
        "missed" -> CallLogType.MISSED
        "outgoing" -> CallLogType.OUTGOING
        "incoming" -> CallLogType.INCOMING
        else -> CallLogType.INVALID
    }
}
