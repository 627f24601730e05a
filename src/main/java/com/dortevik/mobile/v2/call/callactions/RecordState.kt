/*
 * Enumerates five recording states: unavailable, plus persistent or on-demand, each either idle or
 * in progress.
 */
package com.dortevik.mobile.v2.call.callactions

enum class RecordState {
    UNAVAILABLE,
    PERSISTENT,
    ON_DEMAND,
    RECORDING_IN_PROGRESS_ON_DEMAND,
    RECORDING_IN_PROGRESS_PERSISTENT
}
