/*
 * Builds a human-readable details string for one chat message. The first line comes from a format
 * resource filled with a media-or-text label, the poster's name and the recipients' names joined
 * by a separator. A "Sent" line with a relative date is appended only when the creation timestamp
 * is positive.
 */
package com.dortevik.mobile.ui.chat;

import android.content.Context;
import android.text.TextUtils;

import com.dortevik.android.asl.chat.models.ChatMessageDetailsDomain;
import com.dortevik.android.asl.chat.models.ChatUserDomainModel;
import com.dortevik.android.asl.chat.models.MessageType;
import com.dortevik.mobile.R;
import com.dortevik.mobile.utilities.RelativeDateTimeUtils;

import java.util.List;

class MessageDetails {

    static String getDetailsString(Context context, ChatMessageDetailsDomain message) {
        long createdTime = message.getCreatedTs();
        String datetime = null;
        // A timestamp of zero or below leaves datetime null, and the isEmpty check below then
        // drops the Sent line.
        if (createdTime > 0) {
            datetime = RelativeDateTimeUtils.INSTANCE.formatDateTime(context, createdTime);
        }

        String contactName = message.getPoster().getUserName();
        String recipients = prepareRecepientsName(context, message.getRecipients());

        StringBuilder builder = new StringBuilder();

        // The argument order (type label, poster name, recipients) must match the placeholder
        // order in ThreadMessageDetailsFormat.
        Object[] args = {context.getString(message.getType() == MessageType.MEDIA ? R.string.MediaMessage : R.string.TextMessage), contactName, recipients};
        String formattedDetails = String.format(context.getString(R.string.ThreadMessageDetailsFormat), args);

        builder.append(formattedDetails);
        if (!TextUtils.isEmpty(datetime)) {
            builder.append("\n").append(context.getString(R.string.Sent)).append(": ").append(datetime);
        }
        return builder.toString();
    }

    /**
     * The separator starts empty and is switched on only after the first name is appended, so
     * there is no leading separator. Null entries are skipped without adding a separator, so [A,
     * null, B] gives "A<sep>B". An empty list gives "".
     */
    private static String prepareRecepientsName(Context context, List<ChatUserDomainModel> contactsList) {
        String recepient = context.getString(R.string.messaging_name_separator);
        StringBuilder recepientsName = new StringBuilder();
        String separator = "";
        for (ChatUserDomainModel contact : contactsList) {
            if(contact != null)
            {
                recepientsName.append(separator);
                recepientsName.append(contact.getUserName());
                separator = recepient;
            }
        }
        return recepientsName.toString();
    }
}
