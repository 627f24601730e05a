/*
 * Availability result returned by getTelecomAvailability, including an UNKNOWN state.
 */
package com.dortevik.android.asl.sip.models

enum class CallAvailabilityInfo {
    AVAILABLE,
    UNAVAILABLE,
    UNKNOWN
}
