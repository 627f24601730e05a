/*
 * Shows and removes chat notifications, one per chat channel, all tied to one group summary.
 * showNotification posts the summary first, then the notification keyed by the chat channel id,
 * and records that channel in the storage interactor only when the second post reports success.
 * cancelNotification reads that same storage to decide when the summary goes, so shows and cancels
 * must both pass through this class to keep it accurate. Both notification kinds start from one
 * base builder and share the CHAT_GROUP key.
 */
package com.dortevik.mobile.notifications.chatnotifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat
import com.dortevik.android.asl.chat.repository.ChatNotificationStorageInteractor
import com.dortevik.android.asl.events.ChatChannelNotificationInfo
import com.dortevik.mobile.R
import com.dortevik.mobile.notifications.NotificationsConstants
import com.dortevik.mobile.notifications.NotificationsUtils
import com.dortevik.mobile.notifications.NotificationsUtils.addAppearanceStyle
import com.dortevik.mobile.ui.chat.ChatThreadActivity
import com.dortevik.mobile.ui.chat.NotificationDeleteReceiver
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.utilities.createPendingIntentForBroadcast

class ChatNotificationsImpl(
    private val notificationsStorageInteractor: ChatNotificationStorageInteractor
) : ChatNotifications {

    override fun showNotification(context: Context, chatChannelInfo: ChatChannelNotificationInfo, requestCode: Int) {
        // The summary is built on each call with the same content, whichever chat triggered it.
        NotificationsUtils.showNotification(context, NotificationsConstants.Ids.CHAT_GROUP_ID, NotificationsConstants.Channels.NotificationType.CHAT) { notificationChannelId ->
                createBundledNotification(context, notificationChannelId)
        }
        val isChatSingleNotificationStarted = NotificationsUtils.showNotification(context,
            NotificationsConstants.Ids.CHAT_ID,
            chatChannelInfo.id,
            NotificationsConstants.Channels.NotificationType.CHAT) {
            createSingleNotification(context,
                it,
                chatChannelInfo,
                requestCode)
        }
        // Storage only learns about channels whose notification was reported started, so a failed
        // post never keeps the summary alive later.
        if (isChatSingleNotificationStarted) {
            notificationsStorageInteractor.onNotificationShown(chatChannelInfo.id)
        }
    }

    override fun cancelNotification(context: Context, chatChannelId: String) {
        NotificationsUtils.cancelNotification(context,
            NotificationsConstants.Ids.CHAT_ID,
            chatChannelId)
        notificationsStorageInteractor.onNotificationRemoved(chatChannelId)
        // After this channel leaves storage, the summary is cancelled only once no shown channel
        // remains; with channels A and B shown, cancelling A keeps the summary and cancelling B
        // then removes it.
        if (!notificationsStorageInteractor.isShownNotificationPresent()) {
            removeBundledNotification(context)
        }
    }

    private fun removeBundledNotification(context: Context) {
        NotificationsUtils.cancelNotification(context, NotificationsConstants.Ids.CHAT_GROUP_ID)
    }

    override fun cancelAllNotifications(context: Context) {
        // Cancels the summary, then tells storage that all notifications are gone.
        removeBundledNotification(context)
        notificationsStorageInteractor.onAllNotificationsRemoved()
    }

    private fun createBundledNotification(context: Context, channelId: String): Notification {
        val launchApp = Intent(context, HomeActivity::class.java).apply {
            action = "com.dortevik.office2.VIEW_CHAT"
        }

        // A fixed request code instead of the caller's keeps the summary's PendingIntent the same
        // whichever chat posted it.
        val pendingIntent = NotificationsUtils.getPendingIntentForStartingActivity(context, launchApp, 221
        )
        return getNotificationBuilder(context, channelId, pendingIntent)
            .setGroup(CHAT_GROUP)
            .setGroupSummary(true)
            .build()
    }

    private fun createSingleNotification(
        context: Context,
        notificationChannelId: String,
        chatChannelInfo: ChatChannelNotificationInfo,
        requestCode: Int
    ): Notification {
        val title = context.getString(R.string.NotificationChatTitle, chatChannelInfo.channelName)
        // Dropping fromName for direct channels makes getMessageText return the bare text with no
        // sender prefix.
        val fromName = if (chatChannelInfo.isDirectChannel) null else chatChannelInfo.fromName
        val person = Person.Builder()
            .setName(title)
            .setIcon(IconCompat.createWithResource(context, R.drawable.ic_contact_unknown))
            .build()
        // The Person is named with the title rather than the sender, and the single message
        // carries timestamp 0.
        val messagingStyle = NotificationCompat.MessagingStyle(person).addMessage(getMessageText(context,
            fromName,
            chatChannelInfo.text), 0, person)

        // Tapping the notification opens the chat thread through HomeActivity
        val launchApp = Intent(context, HomeActivity::class.java).apply {
            action = "com.dortevik.office2.VIEW_CHAT"
            putExtras(
                ChatThreadActivity.createChatThreadBundle(chatChannelInfo.id,
                    chatChannelInfo.channelName,
                    chatChannelInfo.isDirectChannel,
                    null)
            )
        }

        // The request code comes from the caller; since PendingIntent matching ignores extras,
        // chats need distinct codes to get distinct tap targets.
        val pendingIntent = NotificationsUtils.getPendingIntentForStartingActivity(context,
            launchApp,
            requestCode)
        return getNotificationBuilder(context, notificationChannelId, pendingIntent, title)
            .setStyle(messagingStyle)
            .setGroup(CHAT_GROUP)
            .setDeleteIntent(getDeleteIntent(context, chatChannelInfo.id, requestCode))
            .build()
    }

    private fun getDeleteIntent(context: Context, channelId: String, requestCode: Int): PendingIntent {
        val deleteIntent = Intent(context, NotificationDeleteReceiver::class.java).apply {
            action = "com.dortevik.office2.CHAT_NOTIFICATION_DELETED"
            putExtra("notification_chat_channel_id", channelId)
        }
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so
        // reusing a request code points the delete broadcast at the newest channel id.
        return context.createPendingIntentForBroadcast(requestCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * With subTitle "Ann" and text "hi", returns messaging_thread_name_with_prefix formatted with
     * those two values; a null or empty subTitle returns "hi" unchanged.
     */
    private fun getMessageText(context: Context, subTitle: String?, text: String): String {
        var msg = text
        if (subTitle != null && subTitle.isNotEmpty()) {
            msg = context.getString(R.string.messaging_thread_name_with_prefix, subTitle, text)
        }
        return msg
    }

    /**
     * Adds the large icon, content title and shared appearance style to the base builder; only
     * single notifications use it.
     */
    private fun getNotificationBuilder(
        context: Context,
        notificationChannelId: String,
        pendingIntent: PendingIntent,
        contentTitle: String
    ): NotificationCompat.Builder = getNotificationBuilder(context, notificationChannelId, pendingIntent)
        .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_contact_unknown))
        .setContentTitle(contentTitle)
        .addAppearanceStyle()

    /**
     * Base setup shared by summary and single notifications; auto-cancel dismisses a notification
     * when its content intent is tapped.
     */
    private fun getNotificationBuilder(
        context: Context,
        notificationChannelId: String,
        pendingIntent: PendingIntent
    ): NotificationCompat.Builder = NotificationCompat.Builder(context, notificationChannelId)
        .setSmallIcon(R.drawable.ic_markunread_white_24dp)
        .setContentIntent(pendingIntent)
        .setAutoCancel(true)

    companion object {
        // Group key set on the summary and on each single notification, which bundles them
        // together.
        private const val CHAT_GROUP = "com.dortevik.office2.CHAT_GROUP"
    }
}
