/*
 * Builds DndState values from an on/off switch, a Gregorian timestamp or a duration in seconds.
 * All three follow one time convention: -1 means off, 0 means until turned off and a positive
 * value is an end time. The timestamp and duration builders pass their time through
 * getActualDndPeriod to pick the period.
 */
package com.dortevik.android.asl.models

import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.utils.KazooUtils
import java.time.LocalDateTime
import java.time.OffsetDateTime

class DndStateHelper {
    companion object {

        /**
         * Enables DND until it is turned off, or disables it
         */
        @JvmStatic
        fun setEnabled(isEnabled: Boolean): DndState {
            return if (isEnabled) {
                DndState(time = 0, period = DndPeriod.UNTIL_TURN_OFF)
            } else {
                DndState(time = -1, period = DndPeriod.OFF)
            }
        }

        /**
         * Set dnd state by Gregorian timestamp
         */
        @JvmStatic
        fun setDndTime(newTime: Long?, currentPeriod: DndPeriod): DndState {
            // With the DND_PERIOD toggle off or no timestamp given, the state is forced off (-1).
            val time = if (Feature.DND_PERIOD.isEnabled && newTime != null) {
                // Only positive timestamps are converted, so 0 and -1 keep their special meaning.
                if (newTime > 0L) {
                    KazooUtils.gregorianTimestampToUnix(newTime)
                } else {
                    newTime
                }
            } else {
                -1L
            }

            return DndState(time =  time, period =  getActualDndPeriod(time, currentPeriod))
        }

        /**
         * Set dnd state by duration in seconds
         */
        @JvmStatic
        fun setDndInterval(intervalSec: Long, currentPeriod: DndPeriod): DndState {
            val time = if (intervalSec > 0L) {
                // Adds the interval to local wall-clock time and converts it with the current zone
                // offset, giving epoch milliseconds.
                LocalDateTime.now().plusSeconds(intervalSec).toInstant(OffsetDateTime.now().offset).toEpochMilli()
            } else {
                intervalSec
            }

            return DndState(time =  time, period =  getActualDndPeriod(time, currentPeriod))
        }

        /**
         * Handle cases of custom periods
         */
        private fun getActualDndPeriod(time: Long, currentPeriod: DndPeriod): DndPeriod {
            // Order matters: a positive time while OFF becomes CUSTOM_PERIOD, as with
            // setDndInterval(3600, OFF). A positive time with FOUR_HOURS keeps FOUR_HOURS, while 0
            // and -1 override the current period.
            return if (currentPeriod == DndPeriod.OFF && time > 0) {
                DndPeriod.CUSTOM_PERIOD
            } else if (time == 0L) {
                DndPeriod.UNTIL_TURN_OFF
            } else if (time == -1L) {
                DndPeriod.OFF
            } else {
                currentPeriod
            }
        }
    }
}
