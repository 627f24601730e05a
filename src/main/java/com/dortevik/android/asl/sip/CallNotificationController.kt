/*
 * Declares the operations for showing, updating and clearing call notifications, each taking a
 * Context from the caller. It also holds the intent extra keys and action strings shared between
 * notifications and their receivers. IS_CALL_STYLE_NOTIFICATIONS is computed once, when the
 * companion object is initialized.
 */
package com.dortevik.android.asl.sip

import android.content.Context
import android.os.Build

import com.dortevik.android.asl.sip.models.CallInfoContaiter

interface CallNotificationController {

    fun showIncomingCallNotification(context: Context, calls: List<CallInfoContaiter>, activeCallId: String?)
    fun clearCallNotification(context: Context, isIncoming: Boolean, callId: String?)

    fun clearAllCallNotifications(context: Context)

    fun updateCallNotifications(context: Context, calls: List<CallInfoContaiter>, activeCallId: String?)

    fun onCleared(context: Context)

    companion object {
        // Keys for the call data carried as intent extras.
        const val EXTRA_CALL_ID = "extra_call_id"
        const val EXTRA_ACTIVE_CALL = "extra_active_call"
        const val EXTRA_CALLS_INFO = "extra_calls_info"
        const val EXTRA_CONTACTS = "extra_contacts"
        const val EXTRA_INCEPTION_EXT = "extra_inception_ext"
        const val EXTRA_IS_INCOMING = "extra_is_incoming"

        // Action values use the com.dortevik.office2 prefix, and the last two values omit the
        // ACTION_ segment, so match on these constants rather than on written-out strings.
        const val ACTION_CALL_NOTIFICATION_ACCEPT_INCOMING_BTN =
            "com.dortevik.office2.ACTION_CALL_NOTIFICATION_ACCEPT_INCOMING_BTN"
        const val ACTION_CALL_NOTIFICATION_DECLINE_INCOMING_BTN =
            "com.dortevik.office2.ACTION_CALL_NOTIFICATION_DECLINE_INCOMING_BTN"
        const val ACTION_CALL_NOTIFICATION_END_ACTIVE_BTN =
            "com.dortevik.office2.ACTION_CALL_NOTIFICATION_END_ACTIVE_BTN"
        const val ACTION_CALL_NOTIFICATION_ACCEPT_INCOMING_BTN_ACTIVITY =
            "com.dortevik.office2.ACTION_CALL_NOTIFICATION_ACCEPT_INCOMING_BTN_ACTIVITY"
        const val ACTION_CALL_NOTIFICATION_CLEAR = "com.dortevik.office2.ACTION_CALL_NOTIFICATION_CLEAR"
        const val ACTION_CALL_NOTIFICATION_START_INCOMING =
            "com.dortevik.office2.CALL_NOTIFICATION_START_INCOMING"
        const val ACTION_CALL_NOTIFICATION_UPDATE =
            "com.dortevik.office2.CALL_NOTIFICATION_UPDATE"


        // True on API level 34 (UPSIDE_DOWN_CAKE) and above.
        val IS_CALL_STYLE_NOTIFICATIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    }
}
