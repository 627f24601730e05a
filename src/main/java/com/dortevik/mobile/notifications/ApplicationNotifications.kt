/*
 * Builds and posts app-level notifications through NotificationsUtils.showNotification. That call
 * is given a lambda that receives a channel id and returns the Notification to post. Two public
 * methods share one private builder that shows a max-priority error notification. Tapping it
 * reopens the login entry point, and the text is logged only when showNotification returns true. A
 * third method posts a fax notification whose tap opens HomeActivity, with the caller's data
 * copied into extras.
 */
package com.dortevik.mobile.notifications

import android.app.Notification
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.login.main.view.LoginActivity
import com.dortevik.mobile.ui.settings.application.icon.getSelectedLoginComponentName
import com.dortevik.mobile.utilities.createPendingIntentForActivity

/**
 * Holds no state, and each call builds a fresh Intent and Notification.
 */
class ApplicationNotifications {

    fun showAutoLogoutNotification(context: Context, notificationId: Int) {
        val text = context.getString(R.string.PasswordChangedMessage)
        showLoginTargetedNotification(context, text, notificationId)
    }

    /**
     * Differs from showAutoLogoutNotification only in the string resource used as the body. The
     * title stays the generic error title.
     */
    fun showLogoutInternalErrorNotification(context: Context, notificationId: Int) {
        val text = context.getString(R.string.LoginDlgInternalErrorLogoutMessage)
        showLoginTargetedNotification(context, text, notificationId)
    }

    /**
     * The notificationId is passed both to showNotification and to the pending-intent helper.
     */
    private fun showLoginTargetedNotification(
        context: Context,
        text: String,
        notificationId: Int
    ) {
        if (NotificationsUtils.showNotification(
                context,
                notificationId,
                NotificationsConstants.Channels.NotificationType.APP_EVENT
            ) { channelId: String ->
                val intent = Intent(context, LoginActivity::class.java)
                // The Intent is first built for LoginActivity, then its component is replaced by
                // the one getSelectedLoginComponentName returns for this package. The actual
                // launch target therefore comes from that helper.
                intent.component = context.packageManager.getSelectedLoginComponentName(context.packageName)
                // Flags are assigned rather than added, so any flags set earlier on this Intent
                // are discarded.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                // The MAIN action and LAUNCHER category make the Intent resemble a launcher start
                // of the app.
                intent.action = Intent.ACTION_MAIN
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                // Both extras are always false, even when called from showAutoLogoutNotification.
                intent.putExtra("is_auto_logout", false)
                intent.putExtra("is_launch", false)

                val pendingIntent =
                    context.createPendingIntentForActivity(notificationId, intent, 0)

                // The body appears only through BigTextStyle, with no separate content text,
                // unlike the fax notification. Auto-cancel dismisses the notification on tap.
                val notification = NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_warning_notification)
                    .setContentTitle(context.getString(R.string.ErrorTitle))
                    .setStyle(
                        NotificationCompat.BigTextStyle()
                            .bigText(text)
                    )
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(true)
                    .build()
                // The labelled return hands the built Notification back to showNotification as the
                // lambda's result.
                return@showNotification notification
            }
        ) {
            // The manager is looked up by the string key and cast, so a null result or a manager
            // of another type makes this cast throw.
            val logger =
                ServiceManager.getInstance()
                    .getManager("logger") as ILoggerManager
            logger.logCSLEventSystemLocalNotification(text)
        }
    }

    /**
     * Unlike the login notification, the result of showNotification is ignored and nothing is
     * logged.
     */
    fun showInboundFaxNotification(
        context: Context,
        notificationId: Int,
        data: Map<String, String>
    ) {
        NotificationsUtils.showNotification(
            context,
            notificationId,
            NotificationsConstants.Channels.NotificationType.APP_EVENT
        ) { channelId: String ->
            val intent = Intent(
                context,
                HomeActivity::class.java
            )
            // A custom action string marks this launch as an inbound-fax view request.
            intent.action = "com.dortevik.office2.VIEW_INBOUND_FAX_ACTION"

            // Every map entry becomes a String extra under the same key, and an empty map adds
            // none.
            for ((key, value) in data) {
                intent.putExtra(key, value)
            }

            // This path uses a different pending-intent helper from the login notification.
            val pendingIntentForStartingActivity =
                NotificationsUtils.getPendingIntentForStartingActivity(context, intent, notificationId)
            val notification: Notification
            val resources = context.resources
            val notificationText = resources.getString(R.string.FaxesNotificationNewText)
            val notificationTitle = resources.getString(R.string.FaxesNotificationNewTitle)
            // The same text is set as both content text and big text, so it shows collapsed and
            // expanded. setNumber(1) always reports a count of one, however many faxes arrive.
            notification = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_faxes_notification)
                .setContentTitle(notificationTitle)
                .setContentText(notificationText)
                .setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(notificationText)
                )
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntentForStartingActivity)
                .setAutoCancel(true)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setNumber(1)
                .build()

            notification
        }
    }

    companion object {
        private const val ACTION_DIALER = "com.dortevik.office2.DIALER"
    }
}
