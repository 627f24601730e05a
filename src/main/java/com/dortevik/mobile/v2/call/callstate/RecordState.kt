/*
 * Recording status; both in-progress kinds share InProgress, so timer code reads startTime from
 * either.
 */
package com.dortevik.mobile.v2.call.callstate

import java.util.Date

sealed class RecordState {
    object Unavailable : RecordState()
    object Persistent : RecordState()
    object OnDemand : RecordState()

    sealed class InProgress(val startTime: Date) : RecordState()

    class PersistentInProgress(startTime: Date) : InProgress(startTime)
    class OnDemandInProgress(startTime: Date) : InProgress(startTime)
}
