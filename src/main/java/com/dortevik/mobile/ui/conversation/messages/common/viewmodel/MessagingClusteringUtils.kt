/*
 * Decides whether two neighbouring messages may be drawn as one cluster: by equal sender number,
 * by equal sender id, by falling on the same calendar day, or by being close in time. Each check
 * is a pure function on the companion, with no state shared between calls. Day checks compare YEAR
 * and DAY_OF_YEAR of calendars in the device's default time zone. A timestamp of -1 means none is
 * known.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

internal class MessagingClusteringUtils private constructor() {

    companion object {
        /**
         * Sentinel for a missing timestamp: the day check treats it as a match, and the time check
         * treats it as no match.
         */
        const val MESSAGE_TIMESTAMP_NOT_PRESENTED: Long = -1

        /**
         * Gap in whole minutes below which two messages from today count as one cluster.
         */
        private const val DIFFERENCE_IN_MINUTES_TO_GROUP = 5

        /**
         * A null first value never matches, so two null numbers are not clustered; the sender-id
         * check below follows the same rule.
         */
        fun canMessagesBeClusteredByNumber(firstNumber: String?, secondNumber: String?): Boolean =
            firstNumber != null && firstNumber == secondNumber

        fun canMessagesBeClusteredBySenderId(firstSenderId: String?, secondSenderId: String?) : Boolean =
            firstSenderId != null && firstSenderId == secondSenderId

        /**
         * Example: 23:50 and 00:10 the next day differ in DAY_OF_YEAR, so this returns false; the
         * same day of year in different years also returns false.
         */
        fun canMessagesBeClusteredByPrevDay(previousMessageTimestamp: Long, messageTimestamp: Long): Boolean {
            if ((previousMessageTimestamp == MESSAGE_TIMESTAMP_NOT_PRESENTED) ||
                (messageTimestamp == MESSAGE_TIMESTAMP_NOT_PRESENTED)) {
                return true
            }
            val msgDate = GregorianCalendar()
            msgDate.timeInMillis = messageTimestamp

            val prevDate = GregorianCalendar()
            prevDate.timeInMillis = previousMessageTimestamp
            return !((msgDate[Calendar.DAY_OF_YEAR] != prevDate[Calendar.DAY_OF_YEAR]) ||
                    (msgDate[Calendar.YEAR] != prevDate[Calendar.YEAR]))
        }

        fun canMessagesBeClusteredByTime(previousMessageTimestamp: Long, messageTimestamp: Long): Boolean {
            if ((previousMessageTimestamp == MESSAGE_TIMESTAMP_NOT_PRESENTED) ||
                (messageTimestamp == MESSAGE_TIMESTAMP_NOT_PRESENTED)) {
                return false
            }

            // The current time decides whether the five-minute rule applies at all.
            val calendarNow = Calendar.getInstance()

            val msgDate = GregorianCalendar()
            msgDate.timeInMillis = messageTimestamp

            val prevDate = GregorianCalendar()
            prevDate.timeInMillis = previousMessageTimestamp

            if (calendarNow[Calendar.YEAR] == msgDate[Calendar.YEAR] &&
                calendarNow[Calendar.YEAR] == prevDate[Calendar.YEAR] &&
                calendarNow[Calendar.DAY_OF_YEAR] == msgDate[Calendar.DAY_OF_YEAR] &&
                calendarNow[Calendar.DAY_OF_YEAR] == prevDate[Calendar.DAY_OF_YEAR]) {
                // toMinutes truncates: 4 min 59 s gives 4 and clusters, while 5 min 0 s gives 5
                // and does not. A negative gap, where the later message comes first, is also below
                // 5.
                val diffMinutes = TimeUnit.MILLISECONDS.toMinutes(messageTimestamp - previousMessageTimestamp)
                return diffMinutes < DIFFERENCE_IN_MINUTES_TO_GROUP
            }
            // When the two messages are not both from today, they cluster whenever they share a
            // day, however far apart they are.
            return (msgDate[Calendar.YEAR] == prevDate[Calendar.YEAR]) &&
                    (msgDate[Calendar.DAY_OF_YEAR] == prevDate[Calendar.DAY_OF_YEAR])
        }
    }
}
