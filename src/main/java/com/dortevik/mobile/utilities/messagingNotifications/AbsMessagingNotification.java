/*
 * Builds, posts and removes Android notifications for messaging threads, one per thread and
 * notification type, with shared helpers that subclasses use to produce the notification itself.
 * show takes the thread from the first message, logs the event, asks createSingleNotification for
 * the Notification and posts it. cancel walks the identifier pairs and removes the matching posts.
 * Each single notification is addressed by an id chosen from its type plus a tag made of the box
 * id followed by the thread id, so showing and cancelling must compute the same pair to reach the
 * same notification.
 */
package com.dortevik.mobile.utilities.messagingNotifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.app.NotificationCompat;

import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;
import com.dortevik.android.asl.managers.interfaces.IMessagingManager;
import com.dortevik.android.asl.models.Contact;
import com.dortevik.android.asl.models.NotificationIdentifier;
import com.dortevik.android.asl.utils.CollectionUtils;
import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.messaging.Message;
import com.dortevik.android.messaging.ThreadIdentifier;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.messaging.MessagingContactData;
import com.dortevik.mobile.ui.messaging.MessagingHelper;
import com.dortevik.mobile.ui.messaging.NotificationDeleteReceiver;
import com.dortevik.mobile.utilities.NotificationUtils;
import com.dortevik.mobile.utilities.ContactExtKt;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

abstract class AbsMessagingNotification implements IMessagingNotification {

    /**
     * Prepended to the whole title, box name included, for error notifications.
     */
    private static final String PREFIX_ERROR_MSG = "Error: ";
    /**
     * Prepended to outgoing message text so the user sees the line as their own.
     */
    private static final String PREFIX_OUTGOING_MSG = "You: ";
    /**
     * Format for the log event: the first argument is the type's enum name, the second the count
     * of remote numbers in the thread.
     */
    private static final String CSL_NOTIFICATION_TEXT = "Messaging Notification type %1$s, total remote numbers %2$d";

    @Override
    public void show(Context context, MessagingContactData contactData, List<Message> messages, int requestCode,
                     IMessagingManager.MessagingNotificationType notificationType, String boxId) {

        // The list must hold at least one message; an empty list throws here, before anything is
        // logged or posted. All messages are treated as belonging to this one thread.
        final ThreadIdentifier threadIdentifier = messages.get(0).getThreadId();
        logMsgNotification(notificationType, threadIdentifier.getRemoteNumbers().size());
        final Notification notification = createSingleNotification(context, contactData, messages, requestCode, notificationType, boxId);

        // Posted under the type-based id with the tag boxId plus threadId, the same pair that
        // cancelNotification rebuilds.
        showNotification(context, notification, boxId, threadIdentifier.getId(), notificationType);
    }

    @Override
    public void cancel(Context context, @Nullable List<Pair<NotificationIdentifier, IMessagingManager.MessagingNotificationType>> identifierList) {
        // A null or empty list cancels nothing.
        if (!CollectionUtils.isNullOrEmpty(identifierList)) {
            for (Pair<NotificationIdentifier, IMessagingManager.MessagingNotificationType> pair : identifierList) {
                final String threadIdentifier = pair.first.getThreadIdentifier();
                cancelNotification(context, pair.first.getMessagingBoxId(), threadIdentifier, pair.second);
            }
        }
    }

    @Override
    public void cancelAll(Context context, @Nullable List<Pair<NotificationIdentifier, IMessagingManager.MessagingNotificationType>> identifierList) {
        // Here cancelling everything is the same as cancelling each listed pair;
        // MessagingNotification overrides this to remove group summaries instead.
        cancel(context, identifierList);
    }

    //show methods for single and bundled notifications

    static void showNotification(Context context, Notification notification, String boxId) {
        // Group summary variant: one post per box, addressed by the fixed group id with the box id
        // alone as tag.
        NotificationUtils.showNotification(context, notification, NotificationUtils.MESSAGES_GROUP_ID, boxId);
    }

    static void showNotification(Context context, Notification notification, String boxId, String threadId,  IMessagingManager.MessagingNotificationType type) {
        // The tag is the plain concatenation, so box "b1" and thread "t9" give tag "b1t9"; the id
        // keeps incoming, outgoing and error posts for the same thread apart.
        NotificationUtils.showNotification(context, notification, getNotificationId(type), boxId + threadId);
    }

    //cancel methods for single and bundled notifications

    static void cancelNotification(Context context, String boxId, String threadId,  IMessagingManager.MessagingNotificationType type) {
        // Must use the same id and tag as the five-argument showNotification to remove that post.
        NotificationUtils.cancelNotification(context, getNotificationId(type), boxId + threadId);
    }

    //base helpers

    static NotificationCompat.Builder getNotificationBuilder(Context context, final PendingIntent pendingIntent, final String contentTitle, Bitmap contactBitmap,
                                                             String boxId, String threadId, IMessagingManager.MessagingNotificationType notificationType, int requestCode) {
        // Adds the delete intent so a user dismissal is reported with this box, thread and type,
        // then sets the contact bitmap and title, and finally applies the shared appearance style.
        return NotificationUtils.addAppearanceStyle(getNotificationBuilder(context,
                pendingIntent).setDeleteIntent(getDeleteIntent(context, boxId, threadId, notificationType, requestCode))
                .setLargeIcon(contactBitmap)
                .setContentTitle(contentTitle));
    }

    static NotificationCompat.Builder getNotificationBuilder(final Context context, final PendingIntent pendingIntent) {
        // Base builder for both single and summary posts: messages channel, unread icon, tap
        // target, and auto-cancel so tapping removes the post.
        return new NotificationCompat.Builder(context,
                NotificationUtils.getInstance().getNotificationChannelsHelper().getMessagesChannelId())
                .setSmallIcon(R.drawable.ic_markunread_white_24dp)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }

    static String getContentTitle(String name, IMessagingManager.MessagingNotificationType notificationType, String boxId) {
        final IMessagingSettingsManager messagingManager = (IMessagingSettingsManager) ServiceManager.getInstance().getManagerV2("messaging_setting_manager");
        // The box name is joined straight onto the contact name with nothing between, so box name
        // "Work" and name "Ann" give "WorkAnn", and an error post shows "Error: WorkAnn".
        String result = messagingManager.getBoxNameById(boxId) + name;
        if (IMessagingManager.MessagingNotificationType.ERROR_MESSAGES.equals(notificationType)) {
            result = PREFIX_ERROR_MSG + result;
        }
        return result;
    }

    /**
     * Turns the message text and media into the string shown in the notification, via the shared
     * messaging display helper.
     */
    public static String getMessageTextForNotification(final Context context, final Message message) {
        return MessagingHelper.getMessageDisplayText(context, message.getText(), message.getMedia());
    }

    /**
     * Outgoing text gets the "You: " prefix; incoming text in a group thread is wrapped with the
     * sender through a string resource; error text and incoming text in one-to-one threads pass
     * through unchanged.
     */
    static String getMessageDisplayText(final Context context, final Message message, final IMessagingManager.MessagingNotificationType notificationType, Contact lastFromContact) {
        String messageDisplayText = getMessageTextForNotification(context, message);
        if (IMessagingManager.MessagingNotificationType.OUTGOING_MESSAGES.equals(notificationType)) {
            messageDisplayText = PREFIX_OUTGOING_MSG + messageDisplayText;
        } else if (IMessagingManager.MessagingNotificationType.INCOMING_MESSAGES.equals(notificationType)) {
            final boolean isGroupThread = MessagingHelper.isGroupThread(message.getThreadId());
            if (isGroupThread) {
                final String fromNumber = message.getFromNumber();
                String senderName;
                String number;

                // The sender's contact is preferred when its visible name is non-empty; with no
                // contact, or an empty name, the sender's number is formatted instead.
                if (lastFromContact != null) {
                    final String visibleContactName = ContactExtKt.getVisibleName(lastFromContact, context);
                    senderName = TextUtils.isEmpty(visibleContactName) ? PhoneNumberFormatter.getFullFormattedNumber(fromNumber, false) : visibleContactName;
                    number = senderName;
                } else {
                    senderName = PhoneNumberFormatter.getFullFormattedNumber(fromNumber, false);
                    number = senderName;

                }
                messageDisplayText = context.getString(R.string.messaging_thread_name_with_prefix, number, messageDisplayText);
            }

        }
        return messageDisplayText;
    }

    /**
     * The request code and target component identify the PendingIntent; with FLAG_UPDATE_CURRENT a
     * later call with the same code reuses it and replaces its extras with the current box, thread
     * and type.
     */
    private static PendingIntent getDeleteIntent(Context context, String boxId, String threadIdentifier, IMessagingManager.MessagingNotificationType notificationType, int requestCode) {
        final Intent deleteIntent = new Intent(context, NotificationDeleteReceiver.class);
        deleteIntent.setAction("com.dortevik.office2.MSG_NOTIFICATION_DELETED");
        deleteIntent.putExtra("notification_type", notificationType);
        deleteIntent.putExtra("notification_thread_id", threadIdentifier);
        deleteIntent.putExtra("notification_box_id", boxId);
        return PendingIntent.getBroadcast(context, requestCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static int getNotificationId(IMessagingManager.MessagingNotificationType notificationType) {
        // ERROR and OUTGOING have their own ids; INCOMING and any other type fall through to the
        // incoming id.
        switch (notificationType) {
            case ERROR_MESSAGES:
                return NotificationUtils.MESSAGES_ERROR_ID;
            case OUTGOING_MESSAGES:
                return NotificationUtils.MESSAGES_OUT_ID;
        }
        return NotificationUtils.MESSAGES_IN_ID;
    }

    /**
     * Formats with Locale.US so the number in the logged text does not depend on the device
     * locale.
     */
    private void logMsgNotification(final IMessagingManager.MessagingNotificationType notificationType, final int totalRemoteNumbers) {
        ((ILoggerManager) ServiceManager.getInstance().getManager("logger"))
                .logCSLEventSystemLocalNotification(String.format(Locale.US, CSL_NOTIFICATION_TEXT, notificationType.name(), totalRemoteNumbers));
    }

    /**
     * Maps a DID to its messaging box id through the messaging settings manager.
     */
    protected String getMessagingBoxId(String did) {
        return ((IMessagingSettingsManager) ServiceManager.getInstance().getManagerV2("messaging_setting_manager"))
                .getBoxIdByDid(did);
    }

    /**
     * Subclasses build the complete single-thread Notification; show posts whatever this returns.
     */
    abstract Notification createSingleNotification(Context context, MessagingContactData contactData, List<Message> messages, int requestCode,
                                              IMessagingManager.MessagingNotificationType notificationType, String boxId);

}
