/*
 * Holder of chat notification fields, in which only fromName may be null.
 */
package com.dortevik.android.asl.events

class ChatChannelNotificationInfo(val id: String, val channelName: String, val fromName: String?, val isDirectChannel: Boolean, val text: String)
