package com.dortevik.mobile.v2.settings

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The notifications the app has posted. */
val postedNotifications: List<Notification>
    get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

/** A notification's title and texts as the user reads them. */
fun Notification.text() = listOf(Notification.EXTRA_TITLE, Notification.EXTRA_TEXT, Notification.EXTRA_BIG_TEXT)
    .joinToString(" | ") { extras.getCharSequence(it)?.toString().orEmpty() }
