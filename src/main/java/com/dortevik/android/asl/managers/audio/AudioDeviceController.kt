/*
 * Contract for routing audio to a chosen output and releasing that routing.
 */
package com.dortevik.android.asl.managers.audio

import com.dortevik.android.asl.managers.audio.IMediaManager.MediaOutput

internal interface AudioDeviceController {
    fun setMediaOutput(output: MediaOutput)
    fun release()
}
