/*
 * Builds and posts the app's call-related system notifications: call and service notifications, a
 * missed-call summary, a missed-call permission notice, a call-limit notice and a short-lived
 * alert for incoming cellular calls. Call and service notifications are built by a
 * CallNotificationCreator that each instance holds. The other methods pass a builder lambda to
 * NotificationsUtils.showNotification, which supplies the channel id and returns a flag. Where a
 * method logs or updates review state, it does so only when that flag is true. The logger, review
 * and connectivity managers are looked up from the ServiceManager singleton on every access rather
 * than being kept in fields.
 */
package com.dortevik.mobile.notifications.callnotifications

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler

import androidx.core.app.NotificationCompat

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.network.ConnectivityManager
import com.dortevik.android.asl.review.IReviewManager
import com.dortevik.android.asl.review.ReviewCallSession
import com.dortevik.mobile.R
import com.dortevik.mobile.notifications.NotificationsConstants.Channels.NotificationType
import com.dortevik.mobile.notifications.NotificationsUtils
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.utilities.createPendingIntentForActivity
import com.dortevik.mobile.v2.call.CallActivity

class CallNotifications {
    companion object {
        // Incoming cellular call notification is dismissed after this delay (ms)
        private const val CELL_NOTIFICATION_DELAY = 30000
        /**
         * JvmStatic lets Java callers write CallNotifications.getCallScreenClass() without going
         * through Companion.
         */
        @JvmStatic
        fun getCallScreenClass(): Class<*> = CallActivity::class.java
    }

    /**
     * Each CallNotifications instance owns its own creator, and the call and service notification
     * methods simply delegate to it.
     */
    private val callNotificationCreator = CallNotificationCreator()

    /**
     * A getter rather than a stored value, so the singleton is fetched again each time any of the
     * manager properties below is read.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    /**
     * The unchecked cast throws ClassCastException if the object registered under this key does
     * not implement ILoggerManager; the review and connectivity lookups carry the same risk for
     * their types.
     */
    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    private val reviewManager: IReviewManager
        get() = serviceManager.getManagerV2("review_manager") as IReviewManager

    private val connectivityManager: ConnectivityManager
        get() = serviceManager.getManagerV2("connectivityManager") as ConnectivityManager

    /**
     * Re-queried on every read, so each use inside showIncomingCellCallNotification asks the
     * connectivity manager again instead of using one snapshot.
     */
    private val isInRoaming: Boolean
        get() = connectivityManager.isInRoaming()

    fun createServiceNotification(context: Context): Notification {
        return callNotificationCreator.createServiceNotification(context)
    }

    /**
     * The id is chosen by isNewIncomingCall: a new incoming call is posted under
     * incomingCallNotificationId, and any other call state under callNotificationId. The two can
     * therefore be separate entries, or one can replace the other when the same id is passed for
     * both.
     */
    fun showCallNotification(context: Context,
                             incomingCallNotificationId: Int,
                             callNotificationId: Int,
                             callId: String,
                             name: String?,
                             state: String?,
                             bitmap: Bitmap?,
                             soundUri: Uri?,
                             base: Long,
                             isStartChronometer: Boolean,
                             isNewIncomingCall: Boolean,
                             isMultiline: Boolean,
                             inceptionExt: Contact.Extension? = null) {

        val notification =
            callNotificationCreator.createCallNotification(context,
                callId,
                name,
                state,
                bitmap,
                soundUri,
                base,
                isStartChronometer,
                isNewIncomingCall,
                isMultiline,
                inceptionExt)

        // The creator may return null, and in that case nothing is posted under either id.
        notification?.let {
            NotificationsUtils.showNotificationEvenDisabled(context,
                it,
                if (isNewIncomingCall) incomingCallNotificationId else callNotificationId)
        }
    }

    fun showMissedCallsNotification(context: Context,
                                    notificationId: Int,
                                    count: Int,
                                    name: String?) {

        // Lazy, so the text is built at most once and the same value is shared by the builder
        // lambda and the log call below. For example, count 1 formats MissedCallMessage with name,
        // while count 4 formats NotificationMissedCallsMessageOther with 4.
        val messageString = lazy {
            if (count == 1) {
                String.format(context.resources.getString(R.string.MissedCallMessage), name)
            } else {
                String.format(context.resources.getString(R.string.NotificationMissedCallsMessageOther), count)
            }
        }

        val notificationShown = NotificationsUtils.showNotification(
            context,
            notificationId,
            NotificationType.APP_EVENT) { channelId ->

            val notificationIntent = Intent(context, HomeActivity::class.java)
            // HomeActivity is started with this action when the notification is tapped; the other
            // notices in this class use their own action strings.
            notificationIntent.action = "com.dortevik.office2.VIEW_CALL_LOGS"

            val pendingIntent = NotificationsUtils.getPendingIntentForStartingActivity(
                context, notificationIntent, notificationId
            )
            // The plural form is picked from count, so 1 and 5 can resolve to different title
            // wordings.
            val title = context.resources.getQuantityString(
                R.plurals.notification_missed_calls_title, count
            )

            NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_call_missed_white_24dp)
                .setContentTitle(title)
                .setContentText(messageString.value)
                .setStyle(NotificationCompat.BigTextStyle().bigText(messageString.value))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setNumber(count)
                .build()

        }
        // Logging uses the same lazily built text that the notification displays, and is skipped
        // when nothing was shown.
        if (notificationShown) {
            loggerManager.logCSLEventSystemLocalNotification(
                messageString.value
            )
        }
    }

    /**
     * Unlike the missed-calls summary, this notice is neither logged nor counted, and its text
     * does not depend on any argument.
     */
    fun showMissedCallsPermissionNotification(context: Context, notificationId: Int) {
        NotificationsUtils.showNotification(
            context,
            notificationId,
            NotificationType.APP_EVENT,
        ) { channelId ->

            val notificationIntent = Intent(context, HomeActivity::class.java)
            notificationIntent.action = "com.dortevik.office2.NEED_SHOW_CALL_PERMISSION_EXPLANATION"

            val pendingIntent = NotificationsUtils.getPendingIntentForStartingActivity(
                context, notificationIntent, notificationId
            )
            // Read once so that the collapsed text and the expanded big-text style show the same
            // string.
            val mangedNotificationText = context.getString(R.string.PermissionsMissedCallExplain)
            NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_call_missed_white_24dp)
                .setContentTitle(context.getString(R.string.PermissionsMissedCall))
                .apply {
                    setContentText(mangedNotificationText)
                    setStyle(NotificationCompat.BigTextStyle().bigText(mangedNotificationText))
                }
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()

        }
    }

    /**
     * The posted text is the app name, a space, then MaxCallNumberReached formatted with
     * restrictionCount. For example, a count of 3 gives "<app name> <limit message with 3>".
     */
    fun showMissedCallsRestrictionsNotification(context: Context, notificationId: Int, restrictionCount: Int) {
        NotificationsUtils.showNotification(
            context,
            notificationId,
            NotificationType.APP_EVENT
        ) { channelId ->
            val notificationIntent = Intent(context, HomeActivity::class.java)
            notificationIntent.action = "com.dortevik.office2.VIEW_ACTIVE_CALL"

            val pendingIntent = NotificationsUtils.getPendingIntentForStartingActivity(
                context, notificationIntent, notificationId
            )
            val mangedNotificationText = StringBuilder()
                .append(context.getString(R.string.app_name))
                .append(" ")
                .append(context.getString(R.string.MaxCallNumberReached, restrictionCount))
                .toString()
            NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_call_missed_white_24dp)
                .setContentTitle(context.getString(R.string.MissedCallRestrictions))
                .apply {
                    setContentText(mangedNotificationText)
                    setStyle(NotificationCompat.BigTextStyle().bigText(mangedNotificationText))
                }
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        }
    }

    /**
     * Only suppresses the RestrictedApi lint check for this method; it changes nothing at runtime.
     */
    @SuppressLint("RestrictedApi")
    fun showIncomingCellCallNotification(context: Context, name: String, notificationId: Int) {
        // The base sentence takes the caller's name and the app name. When the device is roaming,
        // a space and the roaming cost warning are appended.
        val messageString = lazy {
            StringBuilder().apply {
                append(
                    context.getString(R.string.CellularIncomingCallLocalNotificationAndroid, name,
                    context.getString(R.string.app_name)))
                if (isInRoaming) {
                    append(" ")
                    append(context.getString(R.string.CallCostInRoamingPushAlert))
                }
            }.toString()
        }

        val notificationShown = NotificationsUtils.showNotification(
            context,
            notificationId,
            NotificationType.ACTIVE_CALL) { channelId ->

            val pendingIntent = context.createPendingIntentForActivity(
                notificationId, Intent(context, HomeActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT)
            val uri = Uri.Builder()
                .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.packageName)
                .path(R.raw.cell_ringtone.toString())
                .build()
            // The vibration pattern alternates off and on durations starting with a wait: pause
            // 500 ms, then vibrate 500 ms.
            NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_call_24dp)
                .setContentText(messageString.value)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setVibrate(
                    longArrayOf(
                        500,
                        500
                    )
                )
                .setSound(uri).apply {
                    // A title and expanded style are added only when roaming; otherwise the
                    // notification shows just the content text.
                    if (isInRoaming) {
                        setContentTitle(context.getString(R.string.RoamingAlert))
                        setStyle(NotificationCompat.BigTextStyle().bigText(messageString.value))
                    }
                }.build()
        }
        // Removal is scheduled only for a shown notification. After CELL_NOTIFICATION_DELAY (30000
        // ms) a main-looper task cancels notificationId. The Handler is not kept, so this method
        // cannot withdraw that task, and it cancels whatever notification carries the id at that
        // moment.
        if (notificationShown) {
            Handler(context.mainLooper).postDelayed({
                                                    NotificationsUtils.cancelNotification(
                                                        context, notificationId
                                                    )
                                                    }, CELL_NOTIFICATION_DELAY.toLong())

            loggerManager.logCSLEventSystemLocalNotification(
                messageString.value
            )
            // Records a cellular call session with the review manager, again only when the
            // notification was shown.
            reviewManager.updateReviewState(
                ReviewCallSession.cellular()
            )
        }
    }
}
