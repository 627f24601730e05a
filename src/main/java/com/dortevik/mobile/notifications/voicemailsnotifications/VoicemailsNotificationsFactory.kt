/*
 * Builds the voicemail notifications implementation, giving it a new repository instance on each
 * call to create.
 */
package com.dortevik.mobile.notifications.voicemailsnotifications

import com.dortevik.android.asl.voicemails.data.repository.VoicemailsNotificationRepositoryImpl

object VoicemailsNotificationsFactory {

    fun create(): VoicemailsNotifications {
        return VoicemailsNotificationsImpl(VoicemailsNotificationRepositoryImpl())
    }
}
