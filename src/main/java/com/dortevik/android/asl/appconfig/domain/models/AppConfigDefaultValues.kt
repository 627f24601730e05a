/*
 * Builds AppConfig settings objects filled with fixed fallback values. Presence options enable
 * only the mattermost setting, and all three settings use a 50-second timer. Parking slots and
 * timers take values from the caller and fall back to the private constants for any null argument.
 */
package com.dortevik.android.asl.appconfig.domain.models

class AppConfigDefaultValues {

    companion object {
        private const val DEFAULT_PARKING_SLOTS_COUNT = 6
        private const val DEFAULT_FIRST_PARKING_SLOT = 100
        private const val DEFAULT_USER_PRESENCE_TIMER = 50
        private const val DEFAULT_BLACKHOLE_TIMER = 60
        /**
         * Builds a new PresenceOptions on each call, so callers can change the result without
         * affecting other callers.
         */
        fun getDefaultPresenceOptions(): AppConfig.PresenceOptions {
            return AppConfig.PresenceOptions(
                channels = AppConfig.PresenceSetting(
                    enabled = false,
                    timerSec = DEFAULT_USER_PRESENCE_TIMER
                ),
                dnd = AppConfig.PresenceSetting(
                    enabled = false,
                    timerSec = DEFAULT_USER_PRESENCE_TIMER
                ),
                mattermost = AppConfig.PresenceSetting(
                    enabled = true,
                    timerSec = DEFAULT_USER_PRESENCE_TIMER
                )
            )
        }

        /**
         * Each argument falls back on its own; with no arguments, the result starts at slot 100
         * with 6 slots.
         */
        fun getDefaultParkingSlots(
            firstSlot: Int? = null,
            slotsCount: Int? = null
        ): AppConfig.ParkingSlots {
            return AppConfig.ParkingSlots(
                firstSlot = firstSlot ?: DEFAULT_FIRST_PARKING_SLOT,
                slotsCount = slotsCount ?: DEFAULT_PARKING_SLOTS_COUNT
            )
        }

        /**
         * A null blackhole value becomes 60.
         */
        fun getDefaultTimers(blackhole: Int? = null): AppConfig.Timers {
            return AppConfig.Timers(
                blackhole = blackhole ?: DEFAULT_BLACKHOLE_TIMER
            )
        }
    }
}
