/*
 * Carries a messaging notification push in which every field is nullable, and remoteNumber may
 * hold several numbers that can themselves be null.
 */
package com.dortevik.android.asl.push.models

class MessagingNotificationPushModel(
    val msgId: String?,
    val remoteNumber: Set<String?>?,
    val fromNumber: String?,
    val isMedia: Boolean?,
    val direction: String?,
    val notification: NotificationPushModel?
) : MessagingPushModel()
