/*
 * Maps each SoundScreenType to its RingtoneManager type code, the reverse of
 * fromRingtoneManagerType; JvmName fixes the name that Java callers see.
 */
@file:JvmName("SoundScreenTypeKt")

package com.dortevik.mobile.ui.settings.sound

import android.media.RingtoneManager

@JvmName("toRingtoneManagerType")
fun SoundScreenType.toRingtoneManagerType(): Int {
    return when (this) {
        SoundScreenType.Ringtones -> RingtoneManager.TYPE_RINGTONE
        SoundScreenType.Notifications -> RingtoneManager.TYPE_NOTIFICATION
    }
}
