package com.dortevik.mobile.notifications

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.R
import com.dortevik.mobile.notifications.NotificationsConstants.Channels.NotificationType
import com.dortevik.mobile.utilities.createPendingIntentForActivity

/**
 * Posts and cancels the app's notifications. A notification is posted only when the user allows
 * the app's notifications and the channel of its type; the builder gets the channel id to use.
 */
object NotificationsUtils {

    private const val LOG_TAG = "NotificationsUtils:"

    /**
     * Posts the notification that createNotification builds for the channel of the type, under
     * the id. Returns whether it was posted.
     */
    @JvmStatic
    fun showNotification(
        context: Context,
        id: Int,
        notificationType: NotificationType,
        createNotification: (channelId: String) -> Notification
    ): Boolean = showNotification(context, id, null, notificationType, createNotification)

    /**
     * As above; id and tag together name the notification, so one id can hold an entry per tag.
     */
    @JvmStatic
    fun showNotification(
        context: Context,
        id: Int,
        tag: String?,
        notificationType: NotificationType,
        createNotification: (channelId: String) -> Notification
    ): Boolean {
        val notificationManager = NotificationManagerCompat.from(context)
        if (!notificationManager.areNotificationsEnabled()) {
            ASLog.d("$LOG_TAG showNotification: notifications are disabled, id = $id")
            return false
        }
        val channelId = NotificationChannelsCreator.getChannelId(context, notificationType)
        if (channelId == null) {
            ASLog.e("$LOG_TAG showNotification: no channel for $notificationType, id = $id")
            return false
        }
        val channel = notificationManager.getNotificationChannel(channelId)
        if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) {
            ASLog.d("$LOG_TAG showNotification: channel $channelId is disabled, id = $id")
            return false
        }
        return notify(context, tag, id, createNotification(channelId))
    }

    /**
     * Posts the notification even when the user turned the app's notifications off (the ongoing
     * call notification, which the call service needs).
     */
    @JvmStatic
    fun showNotificationEvenDisabled(context: Context, notification: Notification, id: Int): Boolean =
        notify(context, null, id, notification)

    @JvmStatic
    fun cancelNotification(context: Context, id: Int) {
        NotificationManagerCompat.from(context).cancel(id)
    }

    @JvmStatic
    fun cancelNotification(context: Context, id: Int, tag: String?) {
        NotificationManagerCompat.from(context).cancel(tag, id)
    }

    @JvmStatic
    fun cancelAllNotifications(context: Context) {
        NotificationManagerCompat.from(context).cancelAll()
    }

    /**
     * The intent that a tap on a notification starts; requestCode keeps the pending intents of
     * different notifications apart.
     */
    @JvmStatic
    fun getPendingIntentForStartingActivity(context: Context, intent: Intent, requestCode: Int): PendingIntent =
        context.createPendingIntentForActivity(requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT)

    /**
     * The look that all the app's notifications share: the app colour and private content on the
     * lock screen.
     */
    fun NotificationCompat.Builder.addAppearanceStyle(): NotificationCompat.Builder =
        setColor(ContextCompat.getColor(mContext, R.color.accent))
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)

    @JvmStatic
    @JvmName("addAppearanceStyleTo")
    fun addAppearanceStyle(builder: NotificationCompat.Builder): NotificationCompat.Builder =
        builder.addAppearanceStyle()

    private fun notify(context: Context, tag: String?, id: Int, notification: Notification): Boolean =
        try {
            NotificationManagerCompat.from(context).notify(tag, id, notification)
            true
        } catch (e: SecurityException) {
            // The notification permission was not granted (Android 13 and later).
            ASLog.e("$LOG_TAG notify: no permission to post notification $id", e)
            false
        }
}
