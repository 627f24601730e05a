/*
 * Posts and cancels Android notifications for messaging. For a batch of messages, showNotification
 * first posts a group summary for the box under MESSAGES_GROUP_ID, tagged with the box ID. It then
 * posts one MessagingStyle notification whose ID depends on the message type and whose tag is the
 * box ID followed by the thread. Every builder runs inside a NotificationsUtils.showNotification
 * lambda that supplies the channel ID. Cancellation uses the same ID and tag pairs, and two
 * standalone app-event notifications open HomeActivity with the messaging view action.
 */
package com.dortevik.mobile.notifications.messagingnotifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Pair
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.managers.interfaces.IMessagingManager.MessagingNotificationType
import com.dortevik.android.asl.managers.interfaces.IMessagingSettingsManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.NotificationIdentifier
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.android.messaging.Message
import com.dortevik.mobile.R
import com.dortevik.mobile.notifications.NotificationsConstants.Channels
import com.dortevik.mobile.notifications.NotificationsConstants.Ids
import com.dortevik.mobile.notifications.NotificationsUtils
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.messaging.MessagingContactData
import com.dortevik.mobile.ui.messaging.NotificationDeleteReceiver
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.utilities.createPendingIntentForBroadcast
import com.dortevik.mobile.utilities.getVisibleName
import java.util.Locale

/**
 * Holds no state of its own; each call reaches shared managers through ServiceManager when it
 * needs them.
 */
class MessagingNotificationsImpl : MessagingNotifications {

    /**
     * Expects a non-empty messages list, because messages[0] is read; an empty list throws
     * IndexOutOfBoundsException after the summary has already been posted. The summary is posted
     * first so that the single notification's group key (boxId) has a summary to attach to.
     */
    override fun showNotification(
        context: Context,
        contactData: MessagingContactData,
        messages: List<Message>,
        requestCode: Int,
        messagingNotificationType: MessagingNotificationType,
        boxId: String
    ) {
        //For bundling all the notifications and clear all functionality
        NotificationsUtils.showNotification(
            context,
            Ids.MESSAGES_GROUP_ID,
            boxId,
            Channels.NotificationType.MESSAGES
        ) { notificationsChannel ->
            createBundledNotification(
                context,
                notificationsChannel,
                boxId
            )
        }

        // The first message's thread identifies the whole batch. It forms part of the tag and
        // supplies the remote-number count that gets logged.
        val threadId = messages[0].threadId
        // The tag is boxId concatenated with the thread object's string form. cancelNotifications
        // must build the same string to remove this notification.
        if (NotificationsUtils.showNotification(
                context,
                getNotificationId(messagingNotificationType),
                boxId + threadId,
                Channels.NotificationType.MESSAGES
            ) { notificationsChannel ->
                createSingleNotification(
                    context,
                    notificationsChannel,
                    contactData,
                    messages,
                    requestCode,
                    messagingNotificationType,
                    boxId
                )
            }
        ) {
            // Logging happens only when showNotification reports true for the single notification;
            // the summary's result is ignored.
            logMsgNotification(messagingNotificationType, threadId.remoteNumbers.size)
        }
    }

    /**
     * A null or empty list is a no-op. Each pair is mapped to the same type-based ID and the same
     * boxId + thread tag that showNotification used.
     */
    override fun cancelNotifications(context: Context, notifications: List<Pair<NotificationIdentifier, MessagingNotificationType>>?) {
        if (notifications.isNullOrEmpty()) {
            return
        }
        for (notification in notifications) {
            val threadIdentifier = notification.first.threadIdentifier
            val boxId = notification.first.messagingBoxId
            val type = notification.second
            NotificationsUtils.cancelNotification(
                context, getNotificationId(type),
                boxId + threadIdentifier
            )
        }
    }

    /**
     * Only removes the group summaries, one per listed box, using the summary's fixed ID and the
     * box ID as tag. Listing the same box twice simply cancels the same summary again.
     */
    override fun cancelAllNotifications(context: Context, notifications: List<Pair<NotificationIdentifier, MessagingNotificationType>>?) {
        if (notifications.isNullOrEmpty()) {
            return
        }
        for (notification in notifications) {
            NotificationsUtils.cancelNotification(
                context,
                Ids.MESSAGES_GROUP_ID,
                notification.first.messagingBoxId
            )
        }
    }

    /**
     * notificationId also serves as the PendingIntent request code, so each distinct ID gets its
     * own activity intent.
     */
    override fun showMessagingLimitNotification(context: Context, title: String, message: String, notificationId: Int) {
        NotificationsUtils.showNotification(context, notificationId, Channels.NotificationType.APP_EVENT) { notificationsChannel ->
            val intent = Intent(context, HomeActivity::class.java).apply {
                action = "com.dortevik.office2.VIEW_MESSAGING"
            }
            val contentIntent = NotificationsUtils.getPendingIntentForStartingActivity(context, intent, notificationId)
            NotificationsUtils.addAppearanceStyle(NotificationCompat.Builder(context, notificationsChannel))
                    .setSmallIcon(R.drawable.ic_messaging_white_24dp)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build()
        }
    }

    /**
     * Both numbers are shown in national format. A null newDid becomes an empty string in the
     * message text rather than being skipped.
     */
    override fun showDidsChangedNotification(context: Context, oldDid: String, newDid: String?, notificationId: Int) {
        NotificationsUtils.showNotification(context, notificationId, Channels.NotificationType.APP_EVENT) { notificationsChannel ->
            val intent = Intent(context, HomeActivity::class.java).apply {
                action = "com.dortevik.office2.VIEW_MESSAGING"
            }
            val contentIntent = NotificationsUtils.getPendingIntentForStartingActivity(context, intent, notificationId)
            val resources = context.resources
            val title = resources.getString(R.string.Messaging)
            val oldMessagingDid = PhoneNumberFormatter.formatNumber(oldDid, AbsPhoneNumberFormatter.NumberFormat.NATIONAL)
            val newMessagingDid = if (newDid != null) PhoneNumberFormatter.formatNumber(newDid, AbsPhoneNumberFormatter.NumberFormat.NATIONAL) else ""
            val msgText = resources.getString(R.string.NewMessagingDid, oldMessagingDid, newMessagingDid)

            NotificationsUtils.addAppearanceStyle(NotificationCompat.Builder(context, notificationsChannel))
                .setSmallIcon(R.drawable.ic_messaging_white_24dp)
                .setContentTitle(title)
                .setContentText(msgText)
                .setStyle(NotificationCompat.BigTextStyle().bigText(msgText))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build()
        }
    }

    /**
     * The Person built here is used both as the MessagingStyle user and as the sender of every
     * message. Because of that, message attribution in group threads comes from the text prefixes
     * added by getMessageDisplayText.
     */
    private fun createSingleNotification(
        context: Context,
        notificationsChannel: String,
        contactData: MessagingContactData,
        messages: List<Message>,
        requestCode: Int,
        messagingNotificationType: MessagingNotificationType,
        boxId: String
    ): Notification {
        // Box name and contact name are joined here, then wrapped by the
        // NotificationMessagingTitle string resource.
        val contactName = getContentTitle(contactData.name, messagingNotificationType, boxId)
        val contentTitle = context.getString(R.string.NotificationMessagingTitle, contactName)
        val builder = Person.Builder()
            .setName(contentTitle)
        val personIcon = contactData.bitmap
        // A missing bitmap leaves the Person without an icon, and the large icon later becomes
        // null as well.
        if (personIcon != null) {
            builder.setIcon(IconCompat.createWithBitmap(personIcon))
        }
        val personSender = builder.build()

        val style = NotificationCompat.MessagingStyle(personSender)
        for (message in messages) {
            // Looks up the sender by fromNumber. A number missing from the map yields null, which
            // makes group messages fall back to the formatted phone number.
            val contact = contactData.contactsMap[message.fromNumber]
            style.addMessage(getMessageDisplayText(context, message, messagingNotificationType, contact), message.sentTs, personSender)
        }

        val openMessagingThread = Intent(context, HomeActivity::class.java).apply {
            action = "com.dortevik.office2.VIEW_MESSAGING"
            // Every number in the contacts map is passed, so the activity can find the thread. The
            // type is sent as its value, not the enum.
            putExtra("contacts_with_numbers", contactData.contactsMap.keys.toTypedArray()) // pass array of numbers
            putExtra("notification_type", messagingNotificationType.value) // pass notification type
            putExtra("notification_box_id", boxId) // pass box Id
        }
        // requestCode keeps this activity PendingIntent distinct from those of other
        // conversations.
        val contentIntent = NotificationsUtils.getPendingIntentForStartingActivity(context, openMessagingThread, requestCode)

        val largeIcon = contactData.bitmap
        // Despite the name, this is the thread identifier; its id string identifies the thread in
        // the delete intent.
        val senderId = messages[0].threadId
        val notificationBuilder = getNotificationBuilder(context, notificationsChannel, contentIntent, contentTitle, largeIcon, boxId, senderId.id, messagingNotificationType, requestCode)
            .setStyle(style)
            .setGroup(boxId)
        return notificationBuilder.build()
    }

    /**
     * Builds the group summary for a box. It uses only the base builder, so it has no title,
     * delete intent or appearance style.
     */
    private fun createBundledNotification(
            context: Context,
            notificationsChannel: String,
            boxId: String
    ): Notification {
        val openMessagingThread = Intent(context, HomeActivity::class.java).apply {
            action = "com.dortevik.office2.VIEW_MESSAGING"
            putExtra("notification_box_id", boxId) // pass box Id
        }
        // The request code comes from boxId.hashCode(), so repeated summaries for one box reuse
        // the same PendingIntent slot.
        val contentIntent = NotificationsUtils.getPendingIntentForStartingActivity(context, openMessagingThread, boxId.hashCode())
        return getNotificationBuilder(context, notificationsChannel, contentIntent)
                .setGroup(boxId)
                .setGroupSummary(true)
                .build()
    }

    /**
     * Extends the base builder with a delete intent, large icon and title, then applies the shared
     * appearance style.
     */
    private fun getNotificationBuilder(
        context: Context,
        channelId: String,
        pendingIntent: PendingIntent?,
        contentTitle: String,
        contactBitmap: Bitmap?,
        boxId: String,
        threadId: String,
        messagingNotificationType: MessagingNotificationType,
        requestCode: Int
    ): NotificationCompat.Builder {
        return NotificationsUtils.addAppearanceStyle(
            getNotificationBuilder(context, channelId, pendingIntent)
                .setDeleteIntent(getDeleteIntent(context, boxId, threadId, messagingNotificationType, requestCode))
                .setLargeIcon(contactBitmap)
                .setContentTitle(contentTitle))
    }

    /**
     * Base builder shared by single and summary notifications: unread icon, tap intent, and
     * auto-cancel on tap.
     */
    private fun getNotificationBuilder(
            context: Context,
            channelId: String,
            pendingIntent: PendingIntent?
    ): NotificationCompat.Builder {
        return NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_markunread_white_24dp)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
    }

    /**
     * Adds a prefix according to type. Outgoing "Hi" becomes "You: Hi". Incoming messages in a
     * group thread get the sender's name, or their formatted number, through the
     * messaging_thread_name_with_prefix resource. Incoming one-to-one messages and all other types
     * are returned as plain text.
     */
    private fun getMessageDisplayText(
            context: Context,
            message: Message,
            messageType: MessagingNotificationType,
            lastFromContact: Contact?
    ): String {
        var text = getMessageTextForNotification(context, message)
        if (MessagingNotificationType.OUTGOING_MESSAGES == messageType) {
            text = PREFIX_OUTGOING_MSG + text
        } else if (MessagingNotificationType.INCOMING_MESSAGES == messageType) {
            val threadIdentifier = message.threadId
            if (MessagingHelperV2.isGroupThread(threadIdentifier)) {
                val fromNumber = message.fromNumber
                // A known contact whose visible name is empty still falls back to the formatted
                // number, the same as an unknown sender.
                if (lastFromContact != null) {
                    val name = lastFromContact.getVisibleName(context)
                    return context.getString(
                        R.string.messaging_thread_name_with_prefix,
                        if (TextUtils.isEmpty(name)) PhoneNumberFormatter.getFullFormattedNumber(
                            fromNumber,
                            false
                        ) else name,
                        text
                    )
                } else {
                    return context.getString(
                        R.string.messaging_thread_name_with_prefix,
                        PhoneNumberFormatter.getFullFormattedNumber(fromNumber, false),
                        text
                    )
                }
            }
        }
        return text
    }

    /**
     * Prepends the box name directly to the contact name with no separator. For example, box
     * "Sales " and name "Ann" give "Sales Ann", or "Error: Sales Ann" for ERROR_MESSAGES.
     */
    private fun getContentTitle(name: String, messageType: MessagingNotificationType, boxId: String): String {
        val manager = ServiceManager.getInstance().getManagerV2("messaging_setting_manager") as IMessagingSettingsManager
        var contactName: String = manager.getBoxNameById(boxId) + name
        if (MessagingNotificationType.ERROR_MESSAGES == messageType) {
            contactName = PREFIX_ERROR_MSG + contactName
        }
        return contactName
    }

    /**
     * Delegates to MessagingHelperV2 so that text and media are rendered the same way as in the
     * messaging UI.
     */
    private fun getMessageTextForNotification(context: Context, message: Message): String {
        return MessagingHelperV2.getMessageDisplayText(context, message.text, message.media)
    }

    /**
     * Builds the broadcast sent when the user dismisses the notification. FLAG_UPDATE_CURRENT
     * makes a PendingIntent with the same request code take the latest extras. Here the type is
     * put as the enum itself, while the content intent carries its value.
     */
    private fun getDeleteIntent(context: Context, boxId: String, threadIdentifier: String, messagingNotificationType: MessagingNotificationType, requestCode: Int): PendingIntent {
        val notificationDeleteReceiverIntent = Intent(context, NotificationDeleteReceiver::class.java).apply {
            action = "com.dortevik.office2.MSG_NOTIFICATION_DELETED"
            putExtra("notification_type", messagingNotificationType)
            putExtra("notification_thread_id", threadIdentifier)
            putExtra("notification_box_id", boxId)
        }
        return context.createPendingIntentForBroadcast(requestCode, notificationDeleteReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * With Locale.US, INCOMING_MESSAGES and 3 remote numbers produce "Messaging Notification type
     * INCOMING_MESSAGES, total remote numbers 3", with digits not localized.
     */
    private fun logMsgNotification(messagingNotificationType: MessagingNotificationType, totalRemoteNumbers: Int) {
        val logger =
                ServiceManager.getInstance().getManager("logger") as ILoggerManager
        logger.logCSLEventSystemLocalNotification(String.format(Locale.US, CSL_NOTIFICATION_TEXT, messagingNotificationType.name, totalRemoteNumbers))
    }

    /**
     * Errors and outgoing messages get their own IDs. Every other type, incoming included, shares
     * MESSAGES_IN_ID, so those notifications are told apart only by tag.
     */
    private fun getNotificationId(messagingNotificationType: MessagingNotificationType): Int {
        return when (messagingNotificationType) {
            MessagingNotificationType.ERROR_MESSAGES -> Ids.MESSAGES_ERROR_ID
            MessagingNotificationType.OUTGOING_MESSAGES -> Ids.MESSAGES_OUT_ID
            else -> Ids.MESSAGES_IN_ID
        }
    }

    /**
     * Format and prefix strings are fixed English text, not string resources.
     */
    companion object {
        private const val CSL_NOTIFICATION_TEXT = "Messaging Notification type %1\$s, total remote numbers %2\$d"
        private const val PREFIX_OUTGOING_MSG = "You: "
        private const val PREFIX_ERROR_MSG = "Error: "
    }
}
