/*
 * Maps integer hold codes to HoldState; fromValue treats 2 and any unknown code, such as 7, as
 * PROCESSING.
 */
package com.dortevik.callmanager

enum class HoldState(val value: Int) {
    UNHOLD(0),
    HOLD(1),
    PROCESSING(2);

    companion object {
        fun fromValue(value: Int): HoldState {
            return when (value) {
                0 -> UNHOLD
                1 -> HOLD
                else -> PROCESSING
            }
        }
    }
}
