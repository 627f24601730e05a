/*
 * Contract for tracking shown voicemail notifications by box id, with single and bulk removal.
 */
package com.dortevik.android.asl.voicemails.domain.notification

interface VoicemailsNotificationRepository {

    fun isShownNotificationPresent(): Boolean

    fun storeNotification(vmBoxId: String)

    fun removeStoredNotification(vmBoxId: String)

    fun removeAll()
}
