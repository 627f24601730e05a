/*
 * Declares the contract for a video player adapter whose type parameter is the wrapped player
 * type. It covers preparing media from a URL or a byte array, binding a rendering surface,
 * starting, pausing and stopping playback, and registering listeners and an event dispatcher.
 */
package com.dortevik.mobile.ui.base.media.player

import android.content.Context
import android.view.Surface
import android.view.SurfaceView
import androidx.annotation.MainThread

@MainThread
interface VideoPlayerWrapper<out PlayerType : Any> {
    fun getPlayer(): PlayerType

    /**
     * forcedState defaults to null, so callers may omit it; each implementation defines what the
     * Boolean result means.
     */
    fun playUrl(
        context: Context,
        url: String,
        schema: VideoTrackingSchema,
        forcedState: AlternateState? = null
    ): Boolean

    fun applyState(stateVO: AlternateState)

    fun startRequest(url: String, schema: VideoTrackingSchema)

    fun setSurfaceView(surface: SurfaceView, videoTrackingSchema: VideoTrackingSchema)

    /**
     * Unlike setSurfaceView, this accepts a null surface.
     */
    fun setSurface(surface: Surface?, videoTrackingSchema: VideoTrackingSchema)

    fun setAudioFocusListener(listener: AudioFocusListener?)

    fun setCcListener(listener: CCListener?)

    fun registerPlayerEventDispatcher(dispatcher: PlayerEventsDispatcher)

    fun type(): PlayerType

    fun getAudioExternalPath(): String?

    fun mergeMedia(sourceUri: String, onComplete: (Boolean) -> Unit)

    /**
     * Both byteArray and url are nullable, so media can be supplied in either form.
     */
    fun prepareForPlaying(context: Context, byteArray: ByteArray?, url: String?, schema: VideoTrackingSchema)

    fun play()

    fun stop()

    fun pause()

    /**
     * Both parameters are nullable, and forcedState defaults to null.
     */
    fun isPlayingUrl(url: String?, forcedState: AlternateState? = null): Boolean
}

private const val LOG_TAG = "PlayerWrapper"
