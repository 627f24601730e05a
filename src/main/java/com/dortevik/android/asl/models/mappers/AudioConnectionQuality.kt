/*
 * Converts the call library's voice quality into this app's three connection quality levels.
 */
package com.dortevik.android.asl.models.mappers

import com.dortevik.callmanager.VoiceQuality

enum class AudioConnectionQuality {
    BAD,
    POOR,
    NORMAL;

    object Mapper {
        fun from(state: VoiceQuality): AudioConnectionQuality {
            return when (state) {
                // GOOD maps to NORMAL, the only level whose name differs.
                VoiceQuality.GOOD -> AudioConnectionQuality.NORMAL
                VoiceQuality.POOR -> AudioConnectionQuality.POOR
                VoiceQuality.BAD -> AudioConnectionQuality.BAD
            }
        }
    }
}
