/*
 * Plays a voicemail from a URL through ExoPlayer, using an OkHttp data source that adds
 * ApiTokenInHeaderInterceptor. The player is built lazily in preparePlayer and torn down in
 * release, which nulls it so a later prepare builds a fresh one. Player callbacks set isPrepared
 * and forward states to the shared listener. Loading and errors are reported as the state codes 9
 * and 10. Playback control and progress calls delegate to the base class first, then act on the
 * ExoPlayer.
 */
package com.dortevik.mobile.ui.voicemails.player

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import com.dortevik.android.asl.managers.web.interceptors.ApiTokenInHeaderInterceptor
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.mobile.ui.base.media.player.OomaMediaPlayer
import kotlin.math.max

class MediaPlayerNew(context: Context,
                     url: String,
                     listener: OomaMediaPlayer.MediaPlayerListener
) : OomaMediaPlayer(context, url, listener) {

    companion object {
        private const val USER_AGENT = "OomaVmPlayer"
        private val UNKNOWN_TIME = C.TIME_UNSET
    }

    private var mediaPlayer: ExoPlayer? = null
    /**
     * Does nothing while a player exists. isPrepared stays false until the listener sees
     * STATE_READY.
     */
    override fun preparePlayer() {
        if (mediaPlayer == null) {
            isPrepared = false
            val playerListener = object : Player.Listener {

                override fun onIsLoadingChanged(isLoading: Boolean) {
                    if (isLoading) {
                        // loading state code
                        mListener.onStateChanged(9)
                    }

                }

                // STATE_ENDED stops the base class's progress timer. Every state, including those
                // two, is then forwarded unchanged.
                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_READY -> isPrepared = true
                        Player.STATE_ENDED -> {
                            stopTimer()
                        }
                    }
                    mListener.onStateChanged(playbackState)
                }

                override fun onPlayerError(error: PlaybackException) {
                    // error state code
                    mListener.onStateChanged(10)
                }
            }

            val dataSourceFactory: DataSource.Factory = OkHttpDataSource.Factory(
                    SystemUtils.createOkHttpBuilder()
                            .addInterceptor(ApiTokenInHeaderInterceptor())
                            .build())
                    .setUserAgent(Util.getUserAgent(mContext, USER_AGENT))

            val mediaSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(mMp3Url)))

            // The listener is added before prepare so that the first loading and state changes are
            // reported.
            mediaPlayer = ExoPlayer.Builder(mContext).build().apply {
                addListener(playerListener)
                seekTo(0)
                setMediaSource(mediaSource)
                prepare()
            }

        }
    }

    override fun release() {
        super.release()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * This reports the intent to play, not actual output, so it stays true while buffering or
     * after the end until pause is called.
     */
    override fun isPlaying():Boolean = mediaPlayer?.playWhenReady ?: false

    override fun play() {
        super.play()
        mediaPlayer?.playWhenReady = true
    }

    override fun pause() {
        super.pause()
        mediaPlayer?.playWhenReady = false
    }

    /**
     * Clamps to the known duration. For example, with a 30000 ms duration, -500 becomes 0 and
     * 45000 becomes 30000. An unset duration always seeks to 0.
     */
    override fun seekTo(timeMillis: Int) {
        val duration = getDuration()
        val seekTime = if (mediaPlayer?.duration == UNKNOWN_TIME) {
            0L
        } else {
            max(0, timeMillis).toLong().coerceAtMost(duration)
        }
        mediaPlayer?.seekTo(seekTime)
    }


    /**
     * C.TIME_UNSET is mapped to 0, so callers never see the library's sentinel; no player also
     * gives 0.
     */
    override fun getDuration(): Long = mediaPlayer?.run { if (duration == UNKNOWN_TIME) 0L else duration } ?: 0L


    /**
     * With no player, no buffering update is sent, but progress is still reported as 0.
     */
    override fun updateProgress() {
        super.updateProgress()
        val currentPosition = mediaPlayer?.currentPosition ?: 0L
        mediaPlayer?.bufferedPercentage?.run {
            mListener.onBufferingUpdate(this)
        }
        mListener.onProgressUpdate(currentPosition)
    }
}
