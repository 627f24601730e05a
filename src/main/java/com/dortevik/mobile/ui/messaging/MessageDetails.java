/*
 * Builds the plain-text details for one message: its type, sender, recipients and, when known, its
 * sent and delivered times. For incoming messages the sender is the remote number, and for
 * outgoing ones it is the local number. The recipients are the thread's remote numbers, with an
 * incoming message's sender replaced by the local number. Every number goes through the same full
 * formatting.
 */
package com.dortevik.mobile.ui.messaging;

import android.content.Context;
import android.text.TextUtils;

import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.messaging.Message;
import com.dortevik.mobile.R;
import com.dortevik.mobile.utilities.DateUtils;

import java.util.ArrayList;
import java.util.List;

class MessageDetails {

    static String getDetailsString(Context context, Message message) {
        DateUtils dateUtils = new DateUtils(context);
        final long sentTs = message.getSentTs();
        // A timestamp of zero or below counts as unknown, and its line is left out of the result.
        final String timeSent = sentTs > 0 ? dateUtils.formatMessageDetailedTs(sentTs) : null;
        final long deliveredTs = message.getDeliveredTs();
        final String timeDelivered = deliveredTs > 0 ? dateUtils.formatMessageDetailedTs(deliveredTs) : null;
        final String from = prepareFromNumber(message);
        final String to = prepareToNumber(context, message);

        final StringBuilder sb = new StringBuilder();
        final String type = context.getString(message.isMediaPresent() ? R.string.thread_message_details_type_media
                : R.string.thread_message_details_type_text);

        // Type, sender and recipients always appear. The time lines are appended after them only
        // when present.
        sb.append(String.format(context.getString(R.string.thread_message_details_format), type, from, to));
        if (!TextUtils.isEmpty(timeSent)) {
            sb.append(String.format(context.getString(R.string.thread_message_details_format_sent_ts), timeSent));
        }
        if (!TextUtils.isEmpty(timeDelivered)) {
            sb.append(String.format(context.getString(R.string.thread_message_details_format_delivered_ts), timeDelivered));
        }
        return sb.toString();
    }

    private static String prepareFromNumber(Message message) {
        final String from;
        if (MessagingHelper.isIncoming(message)) {
            from = message.getFromNumber();
        } else {
            from = message.getLocalNumber();
        }
        return format(from);
    }

    private static String prepareToNumber(Context context, Message message) {
        List<String> remoteNumbers = getRemoteNumbers(message);
        final String separator = context.getString(R.string.messaging_name_separator);

        String prefix = "";
        StringBuilder sb = new StringBuilder();
        // The separator goes only between numbers: A, B and C become "A", sep, "B", sep, "C". An
        // empty list gives an empty string.
        for (String n : remoteNumbers) {
            sb.append(prefix);
            sb.append(format(n));
            prefix = separator;
        }
        return sb.toString();
    }

    private static String format(String number) {
        return PhoneNumberFormatter.getFullFormattedNumber(number, false);
    }

    private static List<String> getRemoteNumbers(Message message) {
        // The list is copied, so the removal below leaves the thread's own list of numbers
        // untouched.
        List<String> numbers = new ArrayList<>(message.getThreadId().getRemoteNumbers());

        // With remote numbers A and B, where A sent the message, the result is B followed by the
        // local number.
        if (MessagingHelper.isIncoming(message)) {
            numbers.remove(message.getFromNumber());
            numbers.add(message.getLocalNumber());
        }

        return numbers;
    }

}
