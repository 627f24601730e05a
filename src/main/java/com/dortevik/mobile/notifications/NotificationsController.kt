/*
 * Gives the rest of the app one place to show and cancel notifications; most entry points are
 * @JvmStatic so Java can call them without INSTANCE. The object holds one handler each for calls,
 * voicemails, messaging, chat and application events. Each request is forwarded to the matching
 * handler together with a fixed id from NotificationsConstants.Ids, an id the caller supplies, or
 * one derived from a box id. Cancels for fixed-id kinds go straight to NotificationsUtils or
 * NotificationManagerCompat with that same id. initialize must run before any show call so that
 * the channels exist.
 */
package com.dortevik.mobile.notifications

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Pair
import androidx.core.app.NotificationManagerCompat
import com.dortevik.android.asl.events.ChatChannelNotificationInfo
import com.dortevik.android.asl.managers.interfaces.IMessagingManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.NotificationIdentifier
import com.dortevik.android.asl.sip.models.ServiceNotification
import com.dortevik.android.messaging.Message
import com.dortevik.mobile.notifications.callnotifications.CallNotifications
import com.dortevik.mobile.notifications.chatnotifications.ChatNotifications
import com.dortevik.mobile.notifications.chatnotifications.ChatNotificationsFactory
import com.dortevik.mobile.notifications.messagingnotifications.MessagingNotifications
import com.dortevik.mobile.notifications.messagingnotifications.MessagingNotificationsFactory
import com.dortevik.mobile.notifications.voicemailsnotifications.VoicemailsNotifications
import com.dortevik.mobile.notifications.voicemailsnotifications.VoicemailsNotificationsFactory
import com.dortevik.mobile.ui.messaging.MessagingContactData
import kotlin.jvm.JvmStatic

object NotificationsController {

    /**
     * The handlers are built during object initialization, so the factories run on the first
     * access to NotificationsController, whichever method that is.
     */
    private val callNotifications = CallNotifications()
    private val voicemailsNotifications: VoicemailsNotifications =
        VoicemailsNotificationsFactory.create()
    private val messagingNotifications: MessagingNotifications =
        MessagingNotificationsFactory.create()
    private val chatNotifications: ChatNotifications = ChatNotificationsFactory.create()
    private val applicationNotifications = ApplicationNotifications()

    /**
     * On Android 8 and later, a notification posted to a channel that does not exist is not shown,
     * so this has to run before the show methods.
     */
    fun initialize(applicationContext: Context) {
        NotificationChannelsCreator.createChannels(applicationContext)
    }

    @JvmStatic
    fun showMessagesNotification(
        context: Context,
        contactData: MessagingContactData,
        messages: List<Message>,
        requestCode: Int,
        messagingNotificationType: IMessagingManager.MessagingNotificationType,
        boxId: String
    ) {
        messagingNotifications.showNotification(
            context,
            contactData,
            messages,
            requestCode,
            messagingNotificationType,
            boxId
        )
    }

    /**
     * needToCancelAll picks the handler method: true calls cancelAllNotifications and false calls
     * cancelNotifications. The list is passed through unchanged in both cases, even when it is
     * null.
     */
    @JvmStatic
    fun cancelMessagingNotification(
        context: Context,
        notifications: List<Pair<NotificationIdentifier, IMessagingManager.MessagingNotificationType>>?,
        needToCancelAll: Boolean
    ) {
        if (needToCancelAll)
            messagingNotifications.cancelAllNotifications(context, notifications)
        else {
            messagingNotifications.cancelNotifications(context, notifications)
        }
    }

    @JvmStatic
    fun showChatNotification(
        context: Context,
        chatChannelInfo: ChatChannelNotificationInfo,
        requestCode: Int
    ) {
        chatNotifications.showNotification(context, chatChannelInfo, requestCode)
    }

    @JvmStatic
    fun cancelChatNotification(
        context: Context,
        chatChannelId: String
    ) {
        chatNotifications.cancelNotification(context, chatChannelId)
    }

    @JvmStatic
    fun cancelAllChatNotifications(context: Context) {
        chatNotifications.cancelAllNotifications(context)
    }

    /**
     * Every cell-call notification uses CELL_CALL_ID, so a second one replaces the first, and
     * cancelIncomingCellCallNotification removes it.
     */
    @JvmStatic
    fun showIncomingCellCallNotification(context: Context, name: String) {
        callNotifications.showIncomingCellCallNotification(
            context,
            name,
            NotificationsConstants.Ids.CELL_CALL_ID
        )
    }

    @JvmStatic
    fun cancelIncomingCellCallNotification(context: Context) {
        NotificationsUtils.cancelNotification(context, NotificationsConstants.Ids.CELL_CALL_ID)
    }

    /**
     * Unlike the other show methods, here the caller chooses the id, so distinct ids give separate
     * notifications. The arguments are reordered to title, message, id for the handler.
     */
    @JvmStatic
    fun showMessagingLimitNotification(
        context: Context,
        notificationId: Int,
        title: String,
        message: String
    ) {
        messagingNotifications.showMessagingLimitNotification(context, title, message, notificationId)
    }

    /**
     * newDid may be null and is forwarded as is; the id is always DIDS_CHANGED_ID, the same one
     * cancelDidChangedNotification cancels.
     */
    @JvmStatic
    fun showDidsChangedNotification(context: Context, oldDid: String, newDid: String?) {
        messagingNotifications.showDidsChangedNotification(
            context,
            oldDid,
            newDid,
            NotificationsConstants.Ids.DIDS_CHANGED_ID
        )
    }

    @JvmStatic
    fun cancelDidChangedNotification(context: Context) {
        NotificationsUtils.cancelNotification(context, NotificationsConstants.Ids.DIDS_CHANGED_ID)
    }

    /**
     * Pairs the built notification with CALL_NOTIF_ID, the same id showCallNotification passes for
     * the ongoing call. Both therefore share one notification slot, and hideCallNotification
     * cancels by that id.
     */
    @JvmStatic
    fun getServiceNotification(context: Context): ServiceNotification {
        val notification = callNotifications.createServiceNotification(context)
        return ServiceNotification(NotificationsConstants.Ids.CALL_NOTIF_ID, notification)
    }

    @JvmOverloads
    fun showCallNotification(
        context: Context,
        callId: String,
        contactName: String?,
        callStatus: String?,
        avatarBitmap: Bitmap?,
        notificationSound: Uri?,
        connectionTime: Long,
        isTimerStarted: Boolean,
        isIncoming: Boolean,
        isMultiline: Boolean,
        inceptionExt: Contact.Extension? = null
    ) {
        callNotifications.showCallNotification(
            context,
            NotificationsConstants.Ids.CALL_INCOMING_NOTIF_ID,
            NotificationsConstants.Ids.CALL_NOTIF_ID,
            callId,
            contactName,
            callStatus,
            avatarBitmap,
            notificationSound,
            connectionTime,
            isTimerStarted,
            isIncoming,
            isMultiline,
            inceptionExt
        )
    }

    fun hideIncomingCallNotification(context: Context) {
        NotificationsUtils.cancelNotification(context, NotificationsConstants.Ids.CALL_INCOMING_NOTIF_ID)
    }

    fun hideCallNotification(context: Context) {
        NotificationsUtils.cancelNotification(context, NotificationsConstants.Ids.CALL_NOTIF_ID)
    }

    fun clear() {
    }

    /**
     * The auto-logout and logout-error notifications use different ids (888 and 889), so both can
     * be visible at once, and hideAutoLogoutNotification removes only the first.
     */
    @JvmStatic
    fun showAutoLogoutNotification(context: Context) {
        applicationNotifications.showAutoLogoutNotification(context, NotificationsConstants.Ids.AUTO_LOGOUT_NOTIF_ID)
    }

    @JvmStatic
    fun showLogoutInternalErrorNotification(context: Context) {
        applicationNotifications.showLogoutInternalErrorNotification(
            context,
            NotificationsConstants.Ids.AUTO_LOGOUT_ERROR_NOTIF_ID
        )
    }

    @JvmStatic
    fun hideAutoLogoutNotification(context: Context) {
        NotificationsUtils.cancelNotification(context, NotificationsConstants.Ids.AUTO_LOGOUT_NOTIF_ID)
    }

    /**
     * All missed calls share MISSED_CALLS_ID, so count and name describe a single notification
     * rather than one per call.
     */
    @JvmStatic
    fun showMissedCallsNotification(context: Context, count: Int, name: String) {
        callNotifications.showMissedCallsNotification(context, NotificationsConstants.Ids.MISSED_CALLS_ID, count, name)
    }

    @JvmStatic
    fun showMissedCallsPermissionNotification(context: Context) {
        callNotifications.showMissedCallsPermissionNotification(context, NotificationsConstants.Ids.MISSED_CALLS_PERM_ID)
    }

    /**
     * Cancels through NotificationManagerCompat directly instead of NotificationsUtils, using the
     * same MISSED_CALLS_PERM_ID that the show method is given.
     */
    @JvmStatic
    fun cancelMissedCallsPermissionNotification(context: Context) {
        val compat = NotificationManagerCompat.from(context)
        compat.cancel(NotificationsConstants.Ids.MISSED_CALLS_PERM_ID)
    }

    @JvmStatic
    fun showMissedCallsRestrictionsNotification(context: Context, restrictionCount: Int) {
        callNotifications.showMissedCallsRestrictionsNotification(
            context,
            NotificationsConstants.Ids.MISSED_CALLS_RESTRICTIONS_ID,
            restrictionCount
        )
    }

    @JvmStatic
    fun cancelMissedCallsNotification(context: Context) {
        NotificationsUtils.cancelNotification(context, NotificationsConstants.Ids.MISSED_CALLS_ID)
    }


    /**
     * Each voicemail box gets its own notification id from boxId.hashCode(): box "1" maps to 49,
     * and showing again for the same box reuses that id. A null boxName becomes an empty string.
     */
    @JvmStatic
    fun showUnreadVoicemailsNotification(
        context: Context,
        count: Int,
        boxId: String,
        boxName: String?
    ) {
        voicemailsNotifications.showNotification(
            context,
            boxId.hashCode(),
            count,
            boxId,
            boxName ?: ""
        )
    }

    /**
     * This passes the box id itself rather than its hash. A null id is replaced by an empty string
     * before the handler sees it.
     */
    @JvmStatic
    fun cancelUnreadVoicemailsNotification(context: Context, boxId: String?) {
        voicemailsNotifications.cancelNotification(context, boxId ?: "")
    }

    @JvmStatic
    fun cancelAllUnreadVoicemailsNotification(context: Context) {
        voicemailsNotifications.cancelAllNotifications(context)
    }

    /**
     * The fax fields are passed on unchanged, and every inbound fax is given UNREAD_FAX_ID.
     */
    fun showInboundFaxNotification(context: Context, data: Map<String, String>) {
        applicationNotifications.showInboundFaxNotification(
            context,
            NotificationsConstants.Ids.UNREAD_FAX_ID,
            data
        )
    }

    @JvmStatic
    fun cancelAllNotifications(context: Context) {
        NotificationsUtils.cancelAllNotifications(context)
    }
}
