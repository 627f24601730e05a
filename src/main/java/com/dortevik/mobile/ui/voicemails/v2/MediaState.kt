/*
 * Audio route values, converted to and from media outputs by VoicemailMediaHelper.
 */
package com.dortevik.mobile.ui.voicemails.v2

enum class MediaState {
    NONE,
    PHONE,
    SPEAKER,
    BLUETOOTH
}
