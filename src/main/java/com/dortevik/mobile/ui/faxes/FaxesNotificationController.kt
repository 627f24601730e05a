/*
 * Claims inbound-fax notification events and turns each one into a system notification that
 * carries the fax id, returning true. Any other event is left alone and returns false.
 */
package com.dortevik.mobile.ui.faxes

import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.base.notifications.NotificationEvent
import com.dortevik.android.asl.faxes.events.InboundFaxNotificationEvent
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.base.GlobalNotificationControllerClient
import com.dortevik.mobile.notifications.NotificationsController

internal class FaxesNotificationController : GlobalNotificationControllerClient {
    override fun handleNotification(event: NotificationEvent): Boolean {
        if (event is InboundFaxNotificationEvent) {
            ASLog.d("Faxes: NotificationController: handleNotification")

            // The id goes under EXTRA_FAX_ID, the same key BaseFaxesFragment reads from its
            // arguments to call setPushFax.
            val extras = mapOf(
                EXTRA_FAX_ID to event.model.id
            )
            NotificationsController.showInboundFaxNotification(BaseApp.app.applicationContext, extras)

            return true
        }

        return false
    }
}
