/*
 * Builds grouped message notifications for one messaging box. Each show call first posts a group
 * summary tied to the box id, then runs the base class's show. createSingleNotification overrides
 * the base class's hook and builds a conversation notification with MessagingStyle, using the box
 * id as its group key so that it joins that summary. cancelAll clears notifications by box id
 * under the shared messages group id. Both kinds of notification open HomeActivity with the
 * VIEW_MESSAGING action and carry the box id as an extra.
 */
package com.dortevik.mobile.utilities.messagingNotifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.graphics.drawable.IconCompat;

import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.models.ContactModel;
import com.dortevik.android.asl.models.NotificationIdentifier;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.messaging.Message;
import com.dortevik.mobile.ui.home.HomeActivity;
import com.dortevik.mobile.ui.messaging.MessagingContactData;
import com.dortevik.mobile.utilities.NotificationUtils;

import java.util.List;

import javax.annotation.Nullable;

import org.parceler.Parcels;

public class MessagingNotificationImplAtLeastApi24 extends AbsMessagingNotification {

    @Override
    public void show(Context context,
                     MessagingContactData data,
                     List<Message> unopenedMessages,
                     int notificationId,
                     IMessagingManager.MessagingNotificationType type,
                     String messagingBoxId) {

        // The summary is posted on every show call, before the base show runs, and is keyed by the
        // messaging box id.
        showNotification(context,
                createBundledNotification(context, messagingBoxId),
                messagingBoxId);
        super.show(context, data, unopenedMessages, notificationId, type, messagingBoxId);
    }

    @Override
    public void cancelAll(Context context,
                          @Nullable List<Pair<NotificationIdentifier, IMessagingManager.MessagingNotificationType>> itemsToClean) {
        // A null or empty list cancels nothing.
        if(!CollectionUtils.isNullOrEmpty(itemsToClean)) {
            for(Pair<NotificationIdentifier, IMessagingManager.MessagingNotificationType> item : itemsToClean) {
                // Pairs each item's box id with the fixed messages group id to choose the
                // notification to cancel.
                NotificationUtils.cancelNotification(context,
                        NotificationUtils.MESSAGES_GROUP_ID,
                        item.first.getMessagingBoxId());
            }
        }
    }

    @Override
    Notification createSingleNotification(final Context context,
                                     final MessagingContactData contactData,
                                     final List<Message> messages,
                                     final int notificationId,
                                     final IMessagingManager.MessagingNotificationType type,
                                     final String messagingBoxId) {
        // The same title names the Person and the notification, so every message below is
        // attributed to that one Person.
        final String contentTitle = getContentTitle(contactData.getName(), type, messagingBoxId);
        Person user = new Person.Builder()
                .setName(contentTitle)
                .setIcon(IconCompat.createWithBitmap(contactData.getBitmap()))
                .build();
        NotificationCompat.MessagingStyle style = new NotificationCompat.MessagingStyle(user);

        // Builds each message's text from the contacts map entry found under that message's sender
        // number, and uses the message's sent timestamp for its place in the conversation.
        for (final Message m : messages) {
            style.addMessage(
                    getMessageDisplayText(context, m, type,
                            contactData.getContactsMap().get(m.getFromNumber())),
                    m.getSentTs(),
                    user
            );
        }

        final Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("com.dortevik.office2.VIEW_MESSAGING");
        // The contacts map is wrapped with Parceler so it can travel as an intent extra; these
        // keys must match whatever reads them in HomeActivity.
        intent.putExtra("contacts_with_numbers",
                Parcels.wrap(contactData.getContactsMap()));
        intent.putExtra("notification_type", type.getValue());
        intent.putExtra("notification_box_id", messagingBoxId);

        // Passes notificationId to get the pending intent for this notification.
        final PendingIntent pendingIntent =
                NotificationUtils.getPendingIntentForStartingActivity(context, intent, notificationId);

        // The thread id comes from the first message, so messages must not be empty; an empty list
        // throws IndexOutOfBoundsException here. setGroup uses the same box id as the summary
        // built below.
        return getNotificationBuilder(
                context,
                pendingIntent,
                contentTitle,
                contactData.getBitmap(),
                messagingBoxId,
                messages.get(0).getThreadId().getId(),
                type,
                notificationId)
                .setStyle(style)
                .setGroup(messagingBoxId)
                .build();
    }

    /**
     * Builds the group summary for one box. Its intent carries only the box id, and
     * messagingBoxId.hashCode() is the id passed for its pending intent, so a null box id throws
     * NullPointerException, and two box ids with equal hash codes pass the same id.
     */
    private static Notification createBundledNotification(final Context context,
                                                          final String messagingBoxId) {
        final Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("com.dortevik.office2.VIEW_MESSAGING");
        intent.putExtra("notification_box_id", messagingBoxId);

        final PendingIntent pendingIntent =
                NotificationUtils.getPendingIntentForStartingActivity(context,
                        intent,
                        messagingBoxId.hashCode());

        // The shared group key together with setGroupSummary(true) tells Android to show this
        // notification as the summary of that box's group.
        return getNotificationBuilder(context, pendingIntent)
                .setGroup(messagingBoxId)
                .setGroupSummary(true)
                .build();
    }
}
