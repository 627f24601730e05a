/*
 * Declares callbacks that record which chat channels have a shown notification, plus a check for
 * whether any remain.
 */
package com.dortevik.android.asl.chat.repository

interface ChatNotificationStorageInteractor {
    fun onNotificationShown(chatChannelId: String)
    fun onNotificationRemoved(chatChannelId: String)
    fun onAllNotificationsRemoved()
    fun isShownNotificationPresent() : Boolean
}
