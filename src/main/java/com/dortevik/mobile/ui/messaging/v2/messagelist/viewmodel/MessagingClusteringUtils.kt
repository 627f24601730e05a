/*
 * Decides whether two adjacent messages belong to one visual cluster, by sender number, sender id,
 * time or calendar day. The number and sender-id checks need equal non-null values. The time and
 * day checks treat MESSAGE_TIMESTAMP_NOT_PRESENTED as a missing timestamp, and they answer it in
 * opposite ways: false for time, true for day. The time check uses the current date to choose
 * between a five-minute window for today and a same-day rule for older messages. The class holds
 * no state, and its private constructor keeps it from being instantiated.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

class MessagingClusteringUtils private constructor() {

    companion object {
        private const val DIFFERENCE_IN_MINUTES_TO_GROUP = 5
        internal const val MESSAGE_TIMESTAMP_NOT_PRESENTED = -1L

        fun canMessagesBeClusteredByNumber(
            firstNumber: String?,
            secondNumber: String?,
        ): Boolean {
            // Two null numbers do not cluster, because a null first value fails at once.
            return firstNumber != null && (firstNumber == secondNumber)
        }

        fun canMessagesBeClusteredBySenderId(
            firstSenderId: String?,
            secondSenderId: String?
        ): Boolean {
            return firstSenderId != null && (firstSenderId == secondSenderId)
        }

        fun canMessagesBeClusteredByTime(
            previousMessageTimestamp: Long,
            messageTimestamp: Long,
        ): Boolean {
            if (previousMessageTimestamp == MESSAGE_TIMESTAMP_NOT_PRESENTED
                || messageTimestamp == MESSAGE_TIMESTAMP_NOT_PRESENTED
            ) {
                return false
            }
            // All dates use the default time zone, so "today" and day boundaries follow the device
            // setting.
            val currentDate = Calendar.getInstance()
            val messageDate = GregorianCalendar().apply { timeInMillis = messageTimestamp }
            val previousMessageDate =
                GregorianCalendar().apply { timeInMillis = previousMessageTimestamp }

            val currentYear = currentDate[Calendar.YEAR]
            val currentDay = currentDate[Calendar.DAY_OF_YEAR]

            val messageYear = messageDate[Calendar.YEAR]
            val messageDay = messageDate[Calendar.DAY_OF_YEAR]

            val previousMessageYear = previousMessageDate[Calendar.YEAR]
            val previousMessageDay = previousMessageDate[Calendar.DAY_OF_YEAR]

            return if (currentYear == messageYear &&
                currentYear == previousMessageYear &&
                currentDay == messageDay &&
                currentDay == previousMessageDay
            ) {
                // Both messages are today: the gap is truncated to whole minutes, so 10:00 and
                // 10:04:59 give 4 and cluster, while 10:00 and 10:05 give 5 and do not.
                TimeUnit.MILLISECONDS.toMinutes(messageTimestamp - previousMessageTimestamp) <
                        DIFFERENCE_IN_MINUTES_TO_GROUP
            } else {
                // Not both today: any two messages on the same calendar day cluster, however far
                // apart they are.
                messageYear == previousMessageYear && messageDay == previousMessageDay
            }
        }

        fun canMessagesBeClusteredByPrevDay(
            previousMessageTimestamp: Long,
            messageTimestamp: Long,
        ): Boolean {
            if (previousMessageTimestamp == MESSAGE_TIMESTAMP_NOT_PRESENTED
                || messageTimestamp == MESSAGE_TIMESTAMP_NOT_PRESENTED
            ) {
                // A missing timestamp counts as the same day.
                return true
            }
            val messageDate = GregorianCalendar().apply { timeInMillis = messageTimestamp }
            val previousMessageDate =
                GregorianCalendar().apply { timeInMillis = previousMessageTimestamp }

            val messageDay = messageDate[Calendar.DAY_OF_YEAR]
            val messageYear = messageDate[Calendar.YEAR]

            val previousMessageDay = previousMessageDate[Calendar.DAY_OF_YEAR]
            val previousMessageYear = previousMessageDate[Calendar.YEAR]

            // The year is compared as well because DAY_OF_YEAR repeats every year.
            return messageDay == previousMessageDay &&
                    messageYear == previousMessageYear
        }
    }

}
