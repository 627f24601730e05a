/*
 * Posts unheard-voicemail notifications as a group: one untagged summary, plus one notification
 * per voicemail box, tagged with the box ID. showNotification posts the summary first and then the
 * box's own notification. It records the box in the repository and logs the message only when the
 * box post reports success. cancelNotification uses those records to decide when the summary can
 * also be removed. The private builders share a base builder, and the common group key ties the
 * summary and the per-box notifications together.
 */
package com.dortevik.mobile.notifications.voicemailsnotifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.graphics.drawable.IconCompat
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.voicemails.domain.notification.VoicemailsNotificationRepository
import com.dortevik.mobile.R
import com.dortevik.mobile.notifications.NotificationsConstants
import com.dortevik.mobile.notifications.NotificationsUtils
import com.dortevik.mobile.ui.chat.NotificationDeleteReceiver
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.utilities.createPendingIntentForBroadcast

/**
 * Group key shared by the summary and every per-box notification, so the system bundles them under
 * one header.
 */
private const val VOICEMAIL_GROUP = "com.dortevik.office2.VOICEMAIL_GROUP"
/**
 * ID of the summary notification; it is posted and cancelled without a tag.
 */
private const val UNREAD_VM_GROUP_ID = 665
/**
 * Every per-box notification uses this ID, with the box ID as its tag, so each box keeps its own
 * entry instead of replacing the others.
 */
private const val UNREAD_VM_ID = 666

class VoicemailsNotificationsImpl(
    private val notificationsRepository: VoicemailsNotificationRepository
) : VoicemailsNotifications {

    override fun showNotification(context: Context, requestCode: Int, count: Int, boxId: String, boxName: String) {
        // The summary is posted or refreshed on every call, and the result of this post is
        // ignored.
        NotificationsUtils.showNotification(
            context, UNREAD_VM_GROUP_ID,
            NotificationsConstants.Channels.NotificationType.APP_EVENT
        ) { channelId ->
            createBundledNotification(context, channelId)
        }

        // The count both selects the plural form and fills it in; for example, 3 picks the form
        // for 3 and formats it with 3. The same string is shown and logged.
        val message = context.resources.getQuantityString(
            R.plurals.notification_unheard_vm_message,
            count, count
        )
        if (NotificationsUtils.showNotification(
                context,
                UNREAD_VM_ID,
                boxId,
                NotificationsConstants.Channels.NotificationType.APP_EVENT
            ) { channelId ->
                createSingleNotification(
                    context,
                    channelId,
                    message,
                    requestCode,
                    count,
                    boxId,
                    boxName
                )
            }
        ) {
            // Only a box whose notification was posted is recorded, so the stored set matches what
            // cancelNotification later checks.
            notificationsRepository.storeNotification(boxId)
            val loggerManager =
                ServiceManager.getInstance().getManager("logger") as ILoggerManager
            loggerManager.logCSLEventSystemLocalNotification(message)
        }
    }

    override fun cancelNotification(context: Context, boxId: String) {
        NotificationsUtils.cancelNotification(
            context, UNREAD_VM_ID, boxId
        )
        // The box's record is removed before the presence check, so the box just cancelled cannot
        // keep the summary alive.
        notificationsRepository.removeStoredNotification(boxId)
        if (!notificationsRepository.isShownNotificationPresent()) {
            removeBundledNotification(context)
        }
    }

    private fun removeBundledNotification(context: Context) {
        NotificationsUtils.cancelNotification(context, UNREAD_VM_GROUP_ID)
    }

    /**
     * Cancels only the summary by its ID, then clears every stored box record.
     */
    override fun cancelAllNotifications(context: Context) {
        removeBundledNotification(context)
        notificationsRepository.removeAll()
    }

    /**
     * The summary's tap intent opens HomeActivity with the voicemail view action and no box ID,
     * keyed by the summary's own ID.
     */
    private fun createBundledNotification(context: Context, channelId: String): Notification {
        val intent = Intent(context, HomeActivity::class.java)
        intent.action = "com.dortevik.office2.VIEW_VOICEMAILS"
        val pendingIntent = NotificationsUtils.getPendingIntentForStartingActivity(
            context,
            intent,
            UNREAD_VM_GROUP_ID
        )
        // setGroupSummary(true) makes this the header that the per-box notifications in
        // VOICEMAIL_GROUP collapse under.
        val builder = getNotificationBuilder(context, channelId, pendingIntent)
            .setGroup(VOICEMAIL_GROUP)
            .setGroupSummary(true)

        return builder.build()
    }

    private fun createSingleNotification(
        context: Context,
        channelId: String,
        messageString: String,
        pendingIntentId: Int,
        unheardVoicesCount: Int,
        voicemailBoxId: String,
        voicemailBoxName: String
    ): Notification {
        val intent = Intent(context, HomeActivity::class.java)
        intent.action = "com.dortevik.office2.VIEW_VOICEMAILS"
        // Carries the tapped box's ID to HomeActivity.
        intent.putExtra("vm_box_id", voicemailBoxId)
        // Intents that differ only in extras match as PendingIntents, so each box needs its own
        // request code to keep its own box ID extra.
        val pendingIntent = NotificationsUtils.getPendingIntentForStartingActivity(
            context,
            intent,
            pendingIntentId
        )
        // The title plural is chosen by the count alone, with no format arguments.
        val name: String =
            context.resources.getQuantityString(
                R.plurals.notification_unheard_vm_title,
                unheardVoicesCount
            )
        // An empty box name becomes null, so getMessageText falls back to the bare message.
        val subTitle = if (voicemailBoxName.isEmpty()) null else voicemailBoxName
        // A Person named with the title acts as the sender of the single MessagingStyle message.
        val user: Person = Person.Builder().setName(name)
            .setIcon(
                IconCompat.createWithResource(
                    context,
                    R.drawable.ic_contact_unknown
                )
            )
            .build()
        val messagingStyle = NotificationCompat.MessagingStyle(user)
        messagingStyle.addMessage(
            getMessageText(context, subTitle, messageString),
            0,
            user
        )
        // The count is passed to setNumber for the badge. The delete intent broadcasts this box's
        // ID when the user dismisses the notification.
        val builder = getNotificationBuilder(context, channelId, pendingIntent, name)
            .setContentText(messageString)
            .setStyle(NotificationCompat.BigTextStyle().bigText(messageString))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setNumber(unheardVoicesCount)
            .setStyle(messagingStyle)
            .setGroup(VOICEMAIL_GROUP)
            .setDeleteIntent(
                getDeleteIntent(
                    context,
                    voicemailBoxId,
                    pendingIntentId
                )
            )

        return builder.build()
    }

    private fun getDeleteIntent(context: Context, voicemailBoxId: String, pendingIntentId: Int): PendingIntent {
        val intent = Intent(context, NotificationDeleteReceiver::class.java)
        intent.action = "com.dortevik.office2.VM_NOTIFICATION_DELETED"
        intent.putExtra("notification_vm_box_id", voicemailBoxId)

        // FLAG_UPDATE_CURRENT replaces the extras of an existing broadcast PendingIntent that has
        // the same request code, so the box ID stays current.
        return context.createPendingIntentForBroadcast(
            pendingIntentId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * With subtitle "Sales", the prefixed format resource is filled with ("Sales", text). With a
     * null or empty subtitle, the text is returned unchanged.
     */
    private fun getMessageText(context: Context, subTitle: String?, text: String): String {
        return if (subTitle != null && subTitle.isNotEmpty()) {
            context.getString(R.string.messaging_thread_name_with_prefix, subTitle, text)
        } else text
    }

    /**
     * The titled overload also applies the shared appearance styling; only per-box notifications
     * use it, while the summary uses the base builder.
     */
    private fun getNotificationBuilder(
        context: Context,
        channelId: String,
        pendingIntent: PendingIntent,
        contentTitle: String
    ): NotificationCompat.Builder {
        val notificationBuilder =
            getNotificationBuilder(context, channelId, pendingIntent).setContentTitle(contentTitle)
        return NotificationsUtils.addAppearanceStyle(notificationBuilder)
    }

    private fun getNotificationBuilder(
        context: Context,
        channelId: String,
        pendingIntent: PendingIntent
    ): NotificationCompat.Builder {
        // Base builder: voicemail small icon, tap intent, and auto-cancel on tap.
        return NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_voicemail_white_24dp)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
    }
}
