/*
 * Do-not-disturb state: negative time means off, and zero or more means enabled.
 */
package com.dortevik.android.asl.models

data class DndState(val time: Long = -1, val period: DndPeriod = DndPeriod.OFF) {
    val enabled: Boolean
        get() = time >= 0
}
