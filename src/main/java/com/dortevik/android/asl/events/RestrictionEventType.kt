/*
 * Two values telling which call kind a MultipleCallsCountRestrictionEvent refers to.
 */
package com.dortevik.android.asl.events

enum class RestrictionEventType {
    MISSED_INCOMING_CALL, FAILED_OUTGOING_CALL
}
