/*
 * Lists call recording availability states and maps each to and from an integer equal to its
 * declaration position.
 */
package com.dortevik.android.asl.models

enum class CallRecordingAvailability {
    NOT_AVAILABLE,
    PERSISTENT,
    ON_DEMAND;

    fun getValue(): Int {
        return ordinal
    }

    companion object {
        /**
         * Searches by ordinal: 1 gives PERSISTENT, while a key outside 0..2, such as 3 or -1,
         * gives null.
         */
        @JvmStatic
        fun fromValue(key: Int): CallRecordingAvailability? {
            for (availability in values()) {
                if (availability.ordinal == key) {
                    return availability
                }
            }
            return null
        }

        /**
         * Returns true if any value is available
         */
        @JvmStatic
        fun isAvailable(availability: CallRecordingAvailability?): Boolean {
            // A null availability gives false.
            return availability == PERSISTENT || availability == ON_DEMAND
        }
    }
}
