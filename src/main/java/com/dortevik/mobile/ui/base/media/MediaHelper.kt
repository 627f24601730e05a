/*
 * Maps each media output route to the AudioManager stream whose volume should be adjusted for it.
 */
package com.dortevik.mobile.ui.base.media

import android.media.AudioManager
import com.dortevik.android.asl.managers.audio.IMediaManager

class MediaHelper {

    // Returns the audio stream type to use for the given media output
    fun getVolumeStream(mediaOutput: IMediaManager.MediaOutput) : Int {
        // With no else branch, adding a MediaOutput value without a matching case here stops the
        // build.
        return when (mediaOutput) {
            IMediaManager.MediaOutput.OUTPUT_PHONE,
            IMediaManager.MediaOutput.OUTPUT_WIRE_HEADSET,
            IMediaManager.MediaOutput.OUTPUT_BLUETOOTH_HEADSET -> AudioManager.STREAM_VOICE_CALL
            IMediaManager.MediaOutput.OUTPUT_SPEAKER -> AudioManager.STREAM_MUSIC
            IMediaManager.MediaOutput.OUTPUT_NONE -> AudioManager.USE_DEFAULT_STREAM_TYPE
        }
    }
}
