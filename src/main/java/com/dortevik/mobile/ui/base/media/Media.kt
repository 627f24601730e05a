/*
 * Maps a nullable MediaState to the audio manager's output; NONE and null both give OUTPUT_NONE,
 * and the other states map one to one.
 */
package com.dortevik.mobile.ui.base.media

import com.dortevik.android.asl.managers.audio.IMediaManager

fun MediaState?.toMediaOutput(): IMediaManager.MediaOutput {
    return when (this) {
        MediaState.PHONE -> IMediaManager.MediaOutput.OUTPUT_PHONE
        MediaState.SPEAKER -> IMediaManager.MediaOutput.OUTPUT_SPEAKER
        MediaState.BLUETOOTH -> IMediaManager.MediaOutput.OUTPUT_BLUETOOTH_HEADSET

        MediaState.NONE -> IMediaManager.MediaOutput.OUTPUT_NONE
        null -> IMediaManager.MediaOutput.OUTPUT_NONE
    }
}
