/*
 * Builds the multi-line details text for one message. The first line fills
 * ThreadMessageDetailsFormat with a media or text label, the sender and the recipients, and
 * optional sent and delivered lines follow. For an incoming message the sender is the from-number
 * and the local number joins the recipients; for an outgoing one the local number is the sender.
 * isAutoMessage only swaps the labels to Created and ScheduledFor.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.view;

import android.content.Context;
import android.text.TextUtils;

import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.messaging.Message;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2;
import com.dortevik.mobile.utilities.RelativeDateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageDetails {

    public static String getDetailsString(Context context, Message message) {
        return getDetailsString(context, message, false);
    }

    public static String getDetailsString(Context context, Message message, Boolean isAutoMessage) {
        String sentOn = null;
        // A timestamp of zero or less counts as unset, which leaves sentOn null so no sent line is
        // appended.
        if (message.getSentTs() > 0) {
            sentOn = RelativeDateTimeUtils.INSTANCE.formatDateTime(context, message.getSentTs());
        }

        String deliveredOn = null;
        if (message.getDeliveredTs() > 0) {
            deliveredOn = RelativeDateTimeUtils.INSTANCE.formatDateTime(context, message.getDeliveredTs());
        }

        String fromNumber = prepareFromNumber(message);
        String toNumber = prepareToNumber(context, message);

        final StringBuilder sb = new StringBuilder();
        final String mediaOrText = context.getString(message.isMediaPresent() ? R.string.MediaMessage : R.string.TextMessage);

        // The format takes three string arguments in this order: the type label, the sender and
        // the joined recipients.
        sb.append(String.format(context.getString(R.string.ThreadMessageDetailsFormat), mediaOrText, fromNumber, toNumber));
        if (!TextUtils.isEmpty(sentOn)) {
            String sentLabel = context.getString(R.string.Sent);

            // For auto messages the sent timestamp is labelled as the creation time.
            if(isAutoMessage) {
                sentLabel = context.getString(R.string.Created);
            }
            sb.append("\n").append(sentLabel).append(": ").append(sentOn);
        }
        if (!TextUtils.isEmpty(deliveredOn)) {
            String deliveredLabel = context.getString(R.string.Delivered);

            if(isAutoMessage) {
                // For auto messages the delivered timestamp is labelled as the scheduled time.
                deliveredLabel = context.getString(R.string.ScheduledFor);
            }
            sb.append("\n").append(deliveredLabel).append(": ").append(deliveredOn);
        }
        return sb.toString();
    }

    private static String prepareFromNumber(Message message) {
        return format(
                MessagingHelperV2.Companion.isIncoming(message) ? message.getFromNumber() : message.getLocalNumber()
        );
    }

    private static String prepareToNumber(Context context, Message message) {
        final List<String> contacts = getRemoteNumbers(message);
        final String nameSeparator = context.getString(R.string.messaging_name_separator);
        final StringBuilder dest = new StringBuilder();
        // The separator starts empty so that nothing comes before the first number; numbers A, B
        // and C give A, separator, B, separator, C.
        String separator = "";
        for (String contact : contacts) {
            dest.append(separator);
            dest.append(format(contact));
            separator = nameSeparator;
        }
        return dest.toString();
    }

    private static String format(String number) {
        return PhoneNumberFormatter.getFullFormattedNumber(number, false);
    }

    private static List<String> getRemoteNumbers(Message message) {
        // A copy is taken so that the remove and add below leave the thread's own list unchanged.
        final List<String> remoteNumbers = new ArrayList<>(message.getThreadId().getRemoteNumbers());
        if (MessagingHelperV2.Companion.isIncoming(message)) {
            // remove drops only the first equal entry; an incoming message from B in thread [B, C]
            // yields [C, local number].
            remoteNumbers.remove(message.getFromNumber());
            remoteNumbers.add(message.getLocalNumber());
        }
        return remoteNumbers;
    }
}
