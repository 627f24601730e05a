/*
 * Do-not-disturb period choices, each tagged with an integer type code.
 */
package com.dortevik.android.asl.models

enum class DndPeriod(val type: Int) {
    OFF(0),
    ONE_HOUR(1),
    FOUR_HOURS(2),
    NEXT_MORNING(3),
    UNTIL_TURN_OFF(4),
    CUSTOM_PERIOD(5)
}

/**
 * Unknown codes such as 9 fall back to OFF.
 */
fun intToDndPeriod(period: Int): DndPeriod = DndPeriod.values().firstOrNull { it.type == period } ?: DndPeriod.OFF
