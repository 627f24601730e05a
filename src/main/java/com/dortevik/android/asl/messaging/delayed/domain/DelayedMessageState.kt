/*
 * Enumerates the delayed-message states, each tied to the exact server string it matches.
 */
package com.dortevik.android.asl.messaging.delayed.domain

/**
 * enum for Delay Message State
 */
enum class DelayedMessageState(val value: String) {
    PENDING("pending"),
    STOPPED("stopped"),
    COMPLETED("completed"),
    FAILED("failed"),
    DELETED("deleted");

    companion object {
        /**
         * Any string that matches no value, including a wrong case, falls back to PENDING.
         */
        fun getFrom(delayState: String) = values().find { it.value == delayState } ?: PENDING
    }
}
