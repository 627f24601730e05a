/*
 * Declares how messaging notifications are shown and cancelled: message notifications for a
 * contact and box, the changed-Dids notice, and messaging-limit notices, plus cancelling listed
 * notifications or all of them.
 */
package com.dortevik.mobile.notifications.messagingnotifications

import android.content.Context
import android.util.Pair
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.models.NotificationIdentifier
import com.dortevik.android.messaging.Message
import com.dortevik.mobile.ui.messaging.MessagingContactData

interface MessagingNotifications {
    fun showNotification(
        context: Context,
        contactData: MessagingContactData,
        messages: List<Message>,
        requestCode: Int,
        messagingNotificationType: IMessagingManager.MessagingNotificationType,
        boxId: String,
    )

    fun showDidsChangedNotification(
        context: Context,
        oldDid: String,
        newDid: String?,
        notificationId: Int
    )

    fun showMessagingLimitNotification(context: Context, title: String, message: String, notificationId: Int)

    /**
     * Each pair names one notification and its messaging notification type; the list itself may be
     * null.
     */
    fun cancelNotifications(
        context: Context,
        notifications: List<Pair<NotificationIdentifier, IMessagingManager.MessagingNotificationType>>?
    )

    fun cancelAllNotifications(context: Context, notifications: List<Pair<NotificationIdentifier, IMessagingManager.MessagingNotificationType>>?)
}
