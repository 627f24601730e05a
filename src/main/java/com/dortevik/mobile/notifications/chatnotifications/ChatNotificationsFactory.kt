/*
 * Builds a ChatNotifications backed by a new ChatNotificationStorageInteractorImpl instance on
 * every call.
 */
package com.dortevik.mobile.notifications.chatnotifications

import com.dortevik.android.asl.chat.repository.ChatNotificationStorageInteractorImpl

object ChatNotificationsFactory {

    fun create(): ChatNotifications {
        return ChatNotificationsImpl(
            ChatNotificationStorageInteractorImpl()
        )
    }
}
