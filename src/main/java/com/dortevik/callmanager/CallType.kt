/*
 * Maps integer call-direction codes to CallType; fromValue gives INVALID for 0 and any code other
 * than 1 or 2.
 */
package com.dortevik.callmanager

enum class CallType(val value: Int) {
    INVALID(0),
    INCOMING(1),
    OUTGOING(2);

    companion object {
        fun fromValue(value: Int): CallType {
            return when (value) {
                1 -> INCOMING
                2 -> OUTGOING
                else -> INVALID
            }
        }
    }
}
