/*
 * Key pairing a messaging box id with a thread id; equality compares both.
 */
package com.dortevik.android.asl.models

data class NotificationIdentifier(val messagingBoxId: String, val threadIdentifier: String)
