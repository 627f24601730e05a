/*
 * Decides whether two adjacent messages can be grouped, either by sender number or by send time,
 * using the current date from the shared DateUtils. Time grouping uses a one-hour window when both
 * messages are from today and a same-calendar-day rule otherwise. If either timestamp is
 * MESSAGE_TIMESTAMP_NOT_PRESENTED, the messages are not grouped by time.
 */
package com.dortevik.mobile.ui.messaging;

import com.dortevik.mobile.utilities.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

class MessagingClusteringUtils {
    /**
     * Sentinel for an absent timestamp; MessagesAdapter passes it when the newer neighbour's time
     * should not count.
     */
    static final long MESSAGE_TIMESTAMP_NOT_PRESENTED = -1;

    private static final int DIFFERENCE_IN_HOURS_TO_GROUP = 1;
    private DateUtils mDateUtils;

    public MessagingClusteringUtils(DateUtils dateUtils) {
        mDateUtils = dateUtils;
    }

    boolean canMessagesBeClusteredByNumber(String previousNumber, String currentNumber) {
        boolean clusteredByNumber = false;

        // A null previous number never clusters; a null current number with a non-null previous
        // one also gives false through equals.
        if (previousNumber != null) {
            clusteredByNumber = previousNumber.equals(currentNumber);
        }
        return clusteredByNumber;
    }

    boolean canMessagesBeClusteredByTime(long previousTime, long currentTime) {
        boolean clusteredByTime = false;

        if (previousTime == MESSAGE_TIMESTAMP_NOT_PRESENTED
                || currentTime == MESSAGE_TIMESTAMP_NOT_PRESENTED) {
            clusteredByTime = false;
        } else {
            Calendar today = mDateUtils.getCurrentDate();

            Calendar currentMessageCalendar = new GregorianCalendar();
            currentMessageCalendar.setTimeInMillis(currentTime);

            Calendar previousMessageCalendar = new GregorianCalendar();
            previousMessageCalendar.setTimeInMillis(previousTime);

            final int currentYear = today.get(Calendar.YEAR);
            final int currentMessageYear = currentMessageCalendar.get(Calendar.YEAR);
            final int previousMessageYear = previousMessageCalendar.get(Calendar.YEAR);

            final int currentDay = today.get(Calendar.DAY_OF_YEAR);
            final int currentMessageDay = currentMessageCalendar.get(Calendar.DAY_OF_YEAR);
            final int previousMessageDay = previousMessageCalendar.get(Calendar.DAY_OF_YEAR);

            // The hour rule applies only when today and both messages share year and day-of-year;
            // toHours truncates, so 59 minutes apart gives 0 and clusters, while 60 minutes gives
            // 1 and does not.
            if (currentYear == currentMessageYear && currentYear == previousMessageYear
                    && currentDay == currentMessageDay && currentDay == previousMessageDay) {
                // Difference is less than 1 hour
                clusteredByTime = TimeUnit.MILLISECONDS.toHours(currentTime - previousTime)
                        < DIFFERENCE_IN_HOURS_TO_GROUP;
            } else {
                // Messages issued on the same day are clustered
                clusteredByTime = currentMessageYear == previousMessageYear
                        && currentMessageDay == previousMessageDay;
            }
        }

        return clusteredByTime;
    }
}
