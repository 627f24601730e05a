/*
 * Tells the sound screens whether they handle ringtones or notifications, and converts
 * RingtoneManager type codes into that choice.
 */
package com.dortevik.mobile.ui.settings.sound

import android.media.RingtoneManager

enum class SoundScreenType {
    Notifications,
    Ringtones;

    companion object {
        /**
         * Only TYPE_RINGTONE gives Ringtones; null or any other code, TYPE_NOTIFICATION included,
         * falls back to Notifications.
         */
        fun fromRingtoneManagerType(type: Int?): SoundScreenType {
            return when (type) {
                RingtoneManager.TYPE_RINGTONE -> Ringtones
                else -> Notifications
            }
        }
    }
}
