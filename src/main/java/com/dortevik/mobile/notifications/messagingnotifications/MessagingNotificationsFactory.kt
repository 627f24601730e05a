/*
 * Supplies a new MessagingNotificationsImpl, built without arguments, on each call.
 */
package com.dortevik.mobile.notifications.messagingnotifications

object MessagingNotificationsFactory {

    fun create(): MessagingNotifications = MessagingNotificationsImpl()
}
