/*
 * Maps integer voice-quality codes to VoiceQuality; fromValue falls back to GOOD for any code
 * outside 0 to 2, such as 5.
 */
package com.dortevik.callmanager

enum class VoiceQuality(val value: Int) {
    GOOD(0),
    POOR(1),
    BAD(2);

    companion object {
        fun fromValue(value: Int): VoiceQuality {
            return when (value) {
                0 -> GOOD
                1 -> POOR
                2 -> BAD
                else -> GOOD
            }
        }
    }
}
