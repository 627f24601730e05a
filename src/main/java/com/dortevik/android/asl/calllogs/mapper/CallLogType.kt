/*
 * Names the direction of a call log entry, with INVALID as the catch-all value.
 */
package com.dortevik.android.asl.calllogs.mapper

enum class CallLogType {
    INCOMING,
    OUTGOING,
    MISSED,
    INVALID
}
