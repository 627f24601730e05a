package com.dortevik.mobile.ui.chat;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

class MessagingClusteringUtils {

    static final long MESSAGE_TIMESTAMP_NOT_PRESENTED = -1;
    private static final int DIFFERENCE_IN_HOURS_TO_GROUP = 1;

    boolean canMessagesBeClusteredByNumber(String messageNumber, String theNextMessageNumber) {
        return messageNumber != null && messageNumber.equals(theNextMessageNumber);
    }

    /**
     * Check if messages were sent on the same day, or within an hour of each other when both were sent today.
     * @param messageTime - message tstamp
     * @param theNextMessageTime - next message tstamp
     */
    boolean canMessagesBeClusteredByTime(long messageTime, long theNextMessageTime) {
        // If either timestamp is missing, the messages are never clustered.
        if (messageTime == MESSAGE_TIMESTAMP_NOT_PRESENTED || theNextMessageTime == MESSAGE_TIMESTAMP_NOT_PRESENTED) {
            return false;
        }

        // Dates are compared in the device's default time zone, and "today" is taken from the
        // current clock.
        Calendar now = Calendar.getInstance();
        Calendar nextDate = new GregorianCalendar();
        nextDate.setTimeInMillis(theNextMessageTime);
        Calendar previousDate = new GregorianCalendar();
        previousDate.setTimeInMillis(messageTime);

        int nowYear = now.get(Calendar.YEAR);
        int nextDateYear = nextDate.get(Calendar.YEAR);
        int prevDateYear = previousDate.get(Calendar.YEAR);

        int nowDayOfTheYear = now.get(Calendar.DAY_OF_YEAR);
        int nextMsgDayOfTheYear = nextDate.get(Calendar.DAY_OF_YEAR);
        int prevMsgDayOfTheYear = previousDate.get(Calendar.DAY_OF_YEAR);

        // If messages were not sent today then just check if they were sent at the same date
        boolean messagesBelongToToday = (nowYear == nextDateYear && nowYear == prevDateYear) &&
                (nowDayOfTheYear == nextMsgDayOfTheYear && nowDayOfTheYear == prevMsgDayOfTheYear);
        // Messages that were not both sent today cluster whenever they share a calendar day,
        // however many hours apart they are.
        if (!messagesBelongToToday) {
            return (nextDateYear == prevDateYear && nextMsgDayOfTheYear == prevMsgDayOfTheYear);
        }

        // The difference is truncated to whole hours, so 59 minutes apart gives 0 and clusters,
        // while 60 minutes gives 1 and does not. A negative difference always passes.
        boolean isInSameTimeoutRange = TimeUnit.MILLISECONDS.toHours(theNextMessageTime - messageTime) <
                DIFFERENCE_IN_HOURS_TO_GROUP;

        return isInSameTimeoutRange;
    }


}
