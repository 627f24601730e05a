/*
 * Tracks a call park prefix; -1, also stored when null is assigned, means unavailable.
 */
package com.dortevik.android.asl.models

private const val PREFIX_INVALID = -1

class CallPark {
    var prefix: Int? = PREFIX_INVALID
        set(value) {
            field = value ?: PREFIX_INVALID
        }

    fun isAvailable(): Boolean = prefix != PREFIX_INVALID

    fun getPrefixWithAsterisk(): String = "*$prefix"
}
