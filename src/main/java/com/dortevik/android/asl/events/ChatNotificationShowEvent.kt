/*
 * Event that wraps a single ChatChannelNotificationInfo for showing a chat notification.
 */
package com.dortevik.android.asl.events

class ChatNotificationShowEvent(val chatChannelInfo: ChatChannelNotificationInfo)
