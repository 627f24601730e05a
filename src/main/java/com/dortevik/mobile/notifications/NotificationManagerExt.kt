/*
 * Context extension functions that wrap the system NotificationManager for work on channels and
 * channel groups. The creation helpers catch any exception, log it with the channel or group id,
 * and return false instead of throwing. Deletion checks that the channel exists first, so its
 * result reports whether anything was removed.
 */
package com.dortevik.mobile.notifications

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.dortevik.android.asl.utils.ASLog

private const val LOG_TAG = "NotificationManagerExt:"

/**
 * The service is fetched again on every access rather than cached.
 */
private val Context.notificationManager: NotificationManager
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

fun Context.getNotificationChannels(): List<NotificationChannel> =
    notificationManager.notificationChannels

fun Context.createNotificationChannel(channel: NotificationChannel): Boolean =
    try {
        notificationManager.createNotificationChannel(channel)
        true
    } catch (e: Exception) {
        ASLog.e("$LOG_TAG Failed to create a notification channel: ${channel.id}", e)
        false
    }

fun Context.createNotificationChannelGroup(group: NotificationChannelGroup): Boolean =
    try {
        notificationManager.createNotificationChannelGroup(group)
        true
    } catch (e: Exception) {
        ASLog.e("$LOG_TAG Failed to create a notification channel group: ${group.id}", e)
        false
    }

/**
 * getNotificationChannel returns null for an unknown id, which makes this false.
 */
fun Context.isNotificationChannelExist(channelId: String): Boolean =
    notificationManager.getNotificationChannel(channelId) != null

/**
 * Returns false without calling the system when the channel is absent.
 */
fun Context.deleteNotificationChannel(channelId: String): Boolean {
    if (!isNotificationChannelExist(channelId)) return false
    notificationManager.deleteNotificationChannel(channelId)
    return true
}

// The full-screen intent check exists only on API 34+; older versions always allow it.
fun Context.canUseFullScreenIntent(): Boolean =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        notificationManager.canUseFullScreenIntent()
    } else {
        true
    }
