/*
 * Posts messaging notifications grouped per box. show first posts or refreshes a group summary for
 * the box, then the base class posts the thread notification, which joins the same group because
 * both use the box id as group key. Thread notifications use MessagingStyle with one line per
 * message, and tapping either kind opens HomeActivity with the box id. cancelAll removes only the
 * summaries, one per listed pair.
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
import com.dortevik.android.asl.models.NotificationIdentifier;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.messaging.Message;
import com.dortevik.mobile.ui.home.HomeActivity;
import com.dortevik.mobile.ui.messaging.MessagingContactData;
import com.dortevik.mobile.utilities.NotificationUtils;

import java.util.List;

import javax.annotation.Nullable;

import org.parceler.Parcels;

public class MessagingNotification extends AbsMessagingNotification {

    @Override
    public void show(Context context, MessagingContactData contactData, List<Message> messages, int requestCode,
                     IMessagingManager.MessagingNotificationType notificationType, String boxId) {

        // The summary goes up before the child, so the group exists when the thread notification
        // joins it.
        showNotification(context, createBundledNotification(context, boxId), boxId);
        super.show(context, contactData, messages, requestCode, notificationType, boxId);
    }

    @Override
    public void cancelAll(Context context, @Nullable List<Pair<NotificationIdentifier, IMessagingManager.MessagingNotificationType>> identifierList) {
        if (!CollectionUtils.isNullOrEmpty(identifierList)) {
            for (Pair<NotificationIdentifier, IMessagingManager.MessagingNotificationType> pair : identifierList) {
                // Each pair cancels its box's summary; several pairs for the same box repeat the
                // same cancel.
                NotificationUtils.cancelNotification(context, NotificationUtils.MESSAGES_GROUP_ID, pair.first.getMessagingBoxId());
            }
        }
    }

    @Override
    Notification createSingleNotification(final Context context, final MessagingContactData contactData, final List<Message> messages, final int requestCode,
                                                 final IMessagingManager.MessagingNotificationType notificationType, String boxId) {
        final String contentTitle = getContentTitle(contactData.getName(), notificationType, boxId);
        // The title serves as the person's name, so every message appears to come from this one
        // person.
        final Person person = new Person.Builder()
                .setName(contentTitle)
                .setIcon(IconCompat.createWithBitmap(contactData.getBitmap()))
                .build();
        final NotificationCompat.MessagingStyle messagingStyle = new NotificationCompat.MessagingStyle(person);

        for (Message msg : messages) {
            // The sender is looked up by the message's from number; a number missing from the map
            // gives null, and the display text then falls back to the formatted number. Each
            // message is stamped with its sent time.
            messagingStyle.addMessage(getMessageDisplayText(context, msg, notificationType,
                    contactData.getContactsMap().get(msg.getFromNumber())), msg.getSentTs(), person);
        }
        final Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("com.dortevik.office2.VIEW_MESSAGING");
        // The contacts map is wrapped with Parceler so it can travel as an intent extra.
        intent.putExtra("contacts_with_numbers", Parcels.wrap(contactData.getContactsMap()));
        intent.putExtra("notification_type", notificationType.getValue());
        intent.putExtra("notification_box_id", boxId);
        final PendingIntent pendingIntent = NotificationUtils.getPendingIntentForStartingActivity(context, intent, requestCode);
        // The thread id comes from the first message, matching the tag that show computes;
        // setGroup(boxId) ties the post to its box's summary.
        return getNotificationBuilder(context, pendingIntent, contentTitle, contactData.getBitmap(), boxId,
                messages.get(0).getThreadId().getId(), notificationType, requestCode).setStyle(messagingStyle).setGroup(boxId).build();
    }

    private static Notification createBundledNotification(Context context, String boxId) {
        final Intent intent = new Intent(context, HomeActivity.class);
        intent.setAction("com.dortevik.office2.VIEW_MESSAGING");
        intent.putExtra("notification_box_id", boxId);
        // The box id's hash serves as the request code, tying the summary's PendingIntent to the
        // box rather than to a message request code.
        final PendingIntent pendingIntent = NotificationUtils.getPendingIntentForStartingActivity(context, intent, boxId.hashCode());
        // The summary sets no title or text of its own; it only anchors the group for this box.
        return getNotificationBuilder(context, pendingIntent)
                .setGroup(boxId)
                .setGroupSummary(true)
                .build();
    }
}
