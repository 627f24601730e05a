/*
 * Declares the chat notification operations: show one per chat channel with a request code, cancel
 * one by channel id, or cancel all.
 */
package com.dortevik.mobile.notifications.chatnotifications

import android.content.Context
import com.dortevik.android.asl.events.ChatChannelNotificationInfo

interface ChatNotifications {
    fun showNotification(context: Context, chatChannelInfo: ChatChannelNotificationInfo, requestCode: Int)
    fun cancelNotification(context: Context, chatChannelId: String)
    fun cancelAllNotifications(context: Context)
}
