/*
 * Decides whether a chat intent carries a channel to open.
 */
package com.dortevik.mobile.ui.home.intentProcessor

import com.dortevik.mobile.ui.chat.ChatNotificationController

class ChatIntentProcessor {

    fun checkAndProcessIntentAction(channelId: String?): Boolean {
        return if (channelId != null && channelId.isNotEmpty()) {
            true
        } else {
            // With a null or empty channel id, every chat notification is cleared and false is
            // returned.
            ChatNotificationController.getInstance().cancelAllNotifications()
            false
        }
    }
}
