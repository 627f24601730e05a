/*
 * Declares the eight availability states as an enum; declaration order sets each ordinal.
 */
package com.dortevik.android.asl.callqueue.domain.models

enum class AvailabilityStateDomainModel {
    STARTING,
    READY,
    AWAY,
    WRAPUP_TIME,
    CALL_OFFER,
    ON_CALL,
    ON_EXTERNAL_CALL,
    NOT_LOGGED_IN
}
