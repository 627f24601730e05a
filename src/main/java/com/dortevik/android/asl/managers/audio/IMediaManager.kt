/*
 * Declares a media manager that exposes audio focus, the active output and Bluetooth headset
 * state, and lets callers choose the output and the stream.
 */
package com.dortevik.android.asl.managers.audio

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

interface IMediaManager {
    val audioFocusIsGainedFlow: Flow<Boolean>

    val isBluetoothHeadsetConnected: Boolean

    /**
     * Because this is a StateFlow, a new collector receives the current output at once.
     */
    val activeMediaOutputFlow: StateFlow<MediaOutput>

    enum class MediaStream {
        STREAM_NONE,
        STREAM_PLAYER
    }

    enum class MediaOutput {
        OUTPUT_NONE,
        OUTPUT_PHONE,
        OUTPUT_SPEAKER,
        OUTPUT_BLUETOOTH_HEADSET,
        OUTPUT_WIRE_HEADSET,
    }

    fun getDefaultMediaOutput(): MediaOutput
    fun setMediaOutput(output: MediaOutput)
    fun setAudioStream(stream: MediaStream, output: MediaOutput)
}
