/*
 * Builds one inbox-style notification for a conversation, with no group key. Each message becomes
 * one line. The collapsed text shows the last message in the list, and the badge number is the
 * total message count. The intent opens HomeActivity with the contacts map, the type value and the
 * box id as extras.
 */
package com.dortevik.mobile.utilities.messagingNotifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.messaging.Message;
import com.dortevik.mobile.ui.home.HomeActivity;
import com.dortevik.mobile.ui.messaging.MessagingContactData;
import com.dortevik.mobile.utilities.NotificationUtils;

import java.util.List;

import org.parceler.Parcels;

public class MessagingNotificationImplBelowApi24 extends AbsMessagingNotification {

    @Override
    Notification createSingleNotification(final Context context, MessagingContactData contactData,
                                          List<Message> messages,
                                          int notificationId,
                                          final IMessagingManager.MessagingNotificationType type,
                                          final String messagingBoxId) {

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        final int count = messages.size();

        // Lines are added in list order, so the last message in the list is the bottom line.
        for (Message m : messages) {
            inboxStyle.addLine(getMessageDisplayText(context, m, type,
                    contactData.getContactsMap().get(m.getFromNumber())));
        }

        final Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("com.dortevik.office2.VIEW_MESSAGING");
        intent.putExtra("contacts_with_numbers", Parcels.wrap(contactData.getContactsMap()));
        intent.putExtra("notification_type", type.getValue());
        intent.putExtra("notification_box_id", messagingBoxId);
        // Passes notificationId to get this notification's pending intent.
        final PendingIntent pendingIntent =
                NotificationUtils.getPendingIntentForStartingActivity(context, intent, notificationId);

        // The last message supplies both the collapsed text and the thread id: with 3 messages,
        // count - 1 is index 2. An empty list gives index -1 and throws IndexOutOfBoundsException.
        final Message m = messages.get(count - 1);

        // setNumber(count) reports every message, for example 3 for three, however many inbox
        // lines the system shows.
        return getNotificationBuilder(context,
                pendingIntent,
                getContentTitle(contactData.getName(), type, messagingBoxId),
                contactData.getBitmap(),
                messagingBoxId,
                m.getThreadId().getId(),
                type,
                notificationId)
                .setContentText(
                        getMessageDisplayText(context, m, type,
                                contactData.getContactsMap().get(m.getFromNumber())))
                .setStyle(inboxStyle)
                .setNumber(count)
                .build();
    }
}
