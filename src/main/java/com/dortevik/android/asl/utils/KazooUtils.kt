package com.dortevik.android.asl.utils

class KazooUtils {
    companion object {
        /**
         * Offset in seconds between the Gregorian and Unix epochs.
         */
        const val UnixTimeAdjustment: Long = 62167219200L

        /**
         * Convert a unix timestamp (ms) into kazoo (gregorian timestamp) timestamp
         */
        @JvmStatic
        fun unixToGregorianTimestamp(timestamp: Long): Long {
            // Milliseconds become seconds, so 1500 ms gives 62167219201; converting back yields
            // 1000 ms, and the sub-second part is lost.
            return timestamp / 1000 + UnixTimeAdjustment
        }

        @JvmStatic
        fun unixToGregorianTimestamp(timestamp: Long?): Long? {
            // A null timestamp stays null.
            return timestamp?.let { timestamp / 1000 + UnixTimeAdjustment }
        }

        /**
         * Convert a kazoo (gregorian timestamp) into unix timestamp (ms)
         */
        @JvmStatic
        fun gregorianTimestampToUnix(timestamp: Long): Long {
            return (timestamp - UnixTimeAdjustment) * 1000
        }
    }
}
