package com.dortevik.mobile.ui.settings.dndperiod.viewmodel

import com.dortevik.android.asl.models.DndPeriod

/**
 * Sealed, so the when in toDndPeriod needs no else branch and any new subtype must get its own
 * branch.
 */
sealed class DndTimePeriod {
    /**
     * one hour period for Do not disturb
     */
    object OneHour : DndTimePeriod()

    /**
     * four hours period for Do not disturb
     */
    object FourHours : DndTimePeriod()

    /**
     * specific time and date for Do not disturb
     */
    class CustomPeriod(val time: Long): DndTimePeriod()

    /**
     * next morning period for Do not disturb
     */
    object NextMorning : DndTimePeriod()

    /**
     * until turn off period for Do not disturb
     */
    object UntilTurnOff : DndTimePeriod()

    /**
     * mapper from [DndTimePeriod] to [DndPeriod]
     */
    fun toDndPeriod() =
        when (this) {
            is OneHour -> DndPeriod.ONE_HOUR
            is FourHours -> DndPeriod.FOUR_HOURS
            is NextMorning -> DndPeriod.NEXT_MORNING
            is UntilTurnOff -> DndPeriod.UNTIL_TURN_OFF
            is CustomPeriod -> DndPeriod.CUSTOM_PERIOD
        }

    /**
     * mapper from [DndPeriod] to [DndTimePeriod]
     */
    fun DndPeriod.toDndTimePeriod(): DndTimePeriod =
        when (this) {
            // OFF has no counterpart here and shows as UntilTurnOff, so a round trip through
            // toDndPeriod never yields OFF.
            DndPeriod.OFF,
            DndPeriod.UNTIL_TURN_OFF -> UntilTurnOff
            DndPeriod.ONE_HOUR -> OneHour
            DndPeriod.FOUR_HOURS -> FourHours
            DndPeriod.NEXT_MORNING -> NextMorning
            // The enum carries no time, so the custom time is always 0L here; the real value
            // travels separately.
            DndPeriod.CUSTOM_PERIOD -> CustomPeriod(0L)
        }
}
