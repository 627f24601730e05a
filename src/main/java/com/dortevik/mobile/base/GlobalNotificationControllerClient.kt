/*
 * Contract for receivers that GlobalNotificationController forwards each notification event to.
 */
package com.dortevik.mobile.base

import com.dortevik.android.asl.base.notifications.NotificationEvent

interface GlobalNotificationControllerClient {
    fun handleNotification(event: NotificationEvent): Boolean
}
