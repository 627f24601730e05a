/*
 * Builds the list of selectable ring durations and their display labels from fixed bounds. It
 * keeps no state: both companion functions read their strings from the Context passed in.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order

import android.content.Context
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.settings.ListForSelectionData

class RingsHelper {

    companion object {
        private const val MIN_TIME = 10
        private const val MAX_TIME = 180
        private const val RING_PERIOD = 6

        fun createRingData(ringCount: Int?, context: Context): ListForSelectionData {
            val valuesInSeconds = arrayListOf<String>()
            val namesWithRingCount = arrayListOf<String>()
            // Produces 171 entries, 10 through 180 inclusive. Values and labels are filled in
            // lockstep, so index i of each list describes the same duration.
            for (seconds in MIN_TIME..MAX_TIME) {
                valuesInSeconds.add(seconds.toString())
                // Multiples of RING_PERIOD also show a whole ring count: 18 seconds gives 18 / 6 =
                // 3. A value such as 20 seconds gets only the seconds label.
                if (seconds % RING_PERIOD == 0) {
                    namesWithRingCount.add(
                        context.getString(
                            R.string.DeviceRingSecondsAndRings,
                            seconds,
                            seconds / RING_PERIOD
                        )
                    )
                } else {
                    namesWithRingCount.add(context.getString(R.string.SecondsMany, seconds))
                }
            }
            // A null ringCount becomes the preselected key "0". Keys are the plain second values
            // as strings.
            return ListForSelectionData(
                valuesInSeconds,
                namesWithRingCount,
                preselectedKey = (ringCount ?: 0).toString(),
                screenTitle = context.getString(R.string.RingDevicesTitle)
            )
        }

        /**
         * Always shows the ring count, using integer division, so 20 seconds shows 3 rings. The
         * list in createRingData shows no ring count for that value.
         */
        fun createTitle(ringsCountInSeconds: Int, context: Context): String =
            context.getString(
                R.string.DeviceRingSecondsAndRings,
                ringsCountInSeconds,
                ringsCountInSeconds / RING_PERIOD
            )
    }

}
