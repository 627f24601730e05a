/*
 * Maps integer call-state codes to named states and back through value.
 */
package com.dortevik.callmanager

enum class CallState(val value: Int) {
    INVALID(-1),
    NEW(0),
    RINGING(1),
    CONNECTING(2),
    CONNECTED(3),
    DISCONNECTING(4),
    DISCONNECTED(5),
    FAILED(6),
    NOT_FOUND(7),
    FAILED_INVALID_ACC(8),
    /**
     * PENDING_CONNECTED sits at 100, apart from the 0 to 8 run, so fromValue lists it on its own.
     */
    PENDING_CONNECTED(100);

    companion object {
        /**
         * Any code not listed falls to INVALID, so -1 and unknown values such as 9 both give
         * INVALID.
         */
        fun fromValue(value: Int): CallState {
            return when (value) {
                0 -> NEW
                1 -> RINGING
                2 -> CONNECTING
                3 -> CONNECTED
                4 -> DISCONNECTING
                5 -> DISCONNECTED
                6 -> FAILED
                7 -> NOT_FOUND
                8 -> FAILED_INVALID_ACC
                100 -> PENDING_CONNECTED
                else -> INVALID
            }
        }
    }
}
