/*
 * Tri-state cellular availability with integer conversion by ordinal, where UNDEFINED (0) keeps an
 * unknown state apart from UNAVAILABLE (2).
 */
package com.dortevik.android.asl.models

enum class CellularAvailability {
    UNDEFINED,
    AVAILABLE,
    UNAVAILABLE;

    fun getValue(): Int {
        return ordinal
    }

    companion object {
        @JvmStatic
        fun fromValue(key: Int): CellularAvailability? {
            for (availability in values()) {
                if (availability.ordinal == key) {
                    return availability
                }
            }
            return null
        }

        /**
         * Only AVAILABLE gives true; UNDEFINED, UNAVAILABLE and null all give false.
         */
        @JvmStatic
        fun isAvailable(availability: CellularAvailability?): Boolean {
            return availability == AVAILABLE
        }

        /**
         * The receiver is nullable, so null returns false.
         */
        @JvmStatic
        fun CellularAvailability?.isUndefined(): Boolean {
            return this == UNDEFINED
        }
    }
}
