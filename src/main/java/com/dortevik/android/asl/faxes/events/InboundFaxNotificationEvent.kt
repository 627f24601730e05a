/*
 * Defines the notification event raised for an inbound fax push message.
 */
package com.dortevik.android.asl.faxes.events

import com.dortevik.android.asl.base.notifications.NotificationEvent
import com.dortevik.android.asl.push.models.FaxPushModel

class InboundFaxNotificationEvent(val model: FaxPushModel) : NotificationEvent
