/*
 * Stateless conversions between the voicemail MediaState and IMediaManager.MediaOutput, plus the
 * AudioManager stream used for volume on each output. Each method is a single when over its
 * argument.
 */
package com.dortevik.mobile.ui.voicemails.v2

import android.media.AudioManager
import com.dortevik.android.asl.managers.audio.IMediaManager

class VoicemailMediaHelper {
    fun getMediaOutput(state: MediaState?): IMediaManager.MediaOutput {
        return when (state) {
            // A null state maps to OUTPUT_NONE, the same as MediaState.NONE.
            null -> IMediaManager.MediaOutput.OUTPUT_NONE
            MediaState.NONE -> IMediaManager.MediaOutput.OUTPUT_NONE
            MediaState.PHONE -> IMediaManager.MediaOutput.OUTPUT_PHONE
            MediaState.SPEAKER -> IMediaManager.MediaOutput.OUTPUT_SPEAKER
            MediaState.BLUETOOTH -> IMediaManager.MediaOutput.OUTPUT_BLUETOOTH_HEADSET
        }
    }

    fun getMediaState(state: IMediaManager.MediaOutput): MediaState {
        return when (state) {
            IMediaManager.MediaOutput.OUTPUT_NONE -> MediaState.NONE
            IMediaManager.MediaOutput.OUTPUT_PHONE -> MediaState.PHONE
            IMediaManager.MediaOutput.OUTPUT_SPEAKER -> MediaState.SPEAKER
            IMediaManager.MediaOutput.OUTPUT_BLUETOOTH_HEADSET -> MediaState.BLUETOOTH
            // Wired headsets share BLUETOOTH, so a round trip changes the value:
            // OUTPUT_WIRE_HEADSET becomes BLUETOOTH, which getMediaOutput turns into
            // OUTPUT_BLUETOOTH_HEADSET.
            IMediaManager.MediaOutput.OUTPUT_WIRE_HEADSET -> MediaState.BLUETOOTH
        }
    }

    fun getVolumeStream(mediaOutput: IMediaManager.MediaOutput): Int {
        // Only the loudspeaker uses the music stream; the earpiece and both headset kinds use the
        // voice-call stream, and OUTPUT_NONE gives the default stream type.
        return when (mediaOutput) {
            IMediaManager.MediaOutput.OUTPUT_NONE -> AudioManager.USE_DEFAULT_STREAM_TYPE
            IMediaManager.MediaOutput.OUTPUT_PHONE,
            IMediaManager.MediaOutput.OUTPUT_BLUETOOTH_HEADSET,
            IMediaManager.MediaOutput.OUTPUT_WIRE_HEADSET -> AudioManager.STREAM_VOICE_CALL
            IMediaManager.MediaOutput.OUTPUT_SPEAKER -> AudioManager.STREAM_MUSIC
        }
    }
}
