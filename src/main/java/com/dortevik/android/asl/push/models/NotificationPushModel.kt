/*
 * Holds a push notification's title, subtitle and body, each optional.
 */
package com.dortevik.android.asl.push.models

class NotificationPushModel(val title: String? = null,
							val subtitle: String? = null,
							val body: String? = null)
