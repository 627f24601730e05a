/*
 * Contract for posting one voicemail box's notification, cancelling one box's notification, or
 * cancelling all of them.
 */
package com.dortevik.mobile.notifications.voicemailsnotifications

import android.content.Context

interface VoicemailsNotifications {

    fun cancelAllNotifications(context: Context)

    fun showNotification(context: Context, requestCode: Int, count: Int, boxId: String, boxName: String)

    fun cancelNotification(context: Context, boxId: String)

}
