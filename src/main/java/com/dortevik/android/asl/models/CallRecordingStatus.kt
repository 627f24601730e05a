/*
 * Recording-status enum whose integer value is its ordinal: NOT_AVAILABLE 0, PERSISTENT 1,
 * ON_DEMAND 2.
 */
package com.dortevik.android.asl.models

enum class CallRecordingStatus() {
    NOT_AVAILABLE, PERSISTENT, ON_DEMAND;

    fun getValue(): Int {
        return ordinal
    }

    companion object {
        @JvmStatic
        fun fromValue(key :Int): CallRecordingStatus? {
            // Keys outside 0..2 return null rather than throwing.
            return values().firstOrNull { it.ordinal == key }
        }
    }
}
