/*
 * Plays one audio URL through ExoPlayer, either a local file or a remote stream fetched over
 * OkHttp through a 100 MB on-disk LRU cache, optionally merged with WebVTT subtitles built from a
 * string. The player is built once, from the constructor; play and pause set playWhenReady and
 * start or stop a handler loop that reports position and buffered percentage every 10 ms. State
 * changes, loading starts, errors and cues all go back through MediaPlayerListener, which adds two
 * state codes of its own. After release, calls on the player do nothing and queries return false
 * or 0, because preparePlayer runs only from the constructor.
 */
package com.dortevik.mobile.ui.base.media

import android.content.Context
import android.net.Uri
import android.os.Handler
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.managers.web.interceptors.ApiTokenInHeaderInterceptor
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.mobile.ui.base.media.vtt.WebVttDataSourceFactory
import java.io.File

class ExoMediaPlayer(
    private val context: Context,
    val mp3Url: String,
    private val listener: MediaPlayerListener,
    private val vttString: String?,
    isLocal: Boolean = false
) {
    /**
     * Set only for remote playback; setVttString needs it and returns early while it is null.
     */
    private var cache: SimpleCache? = null
    private val databaseProvider: StandaloneDatabaseProvider by lazy { StandaloneDatabaseProvider(context) }
    /**
     * Lazy so local playback never builds the OkHttp client; every remote request carries the API
     * token header added by the interceptor.
     */
    private val dataSourceFactory: DataSource.Factory by lazy {
        OkHttpDataSource.Factory(
            SystemUtils.createOkHttpBuilder().addInterceptor(ApiTokenInHeaderInterceptor()).build()
        ).setUserAgent(
            Util.getUserAgent(
                context,
                USER_AGENT
            )
        )
    }

    private val handler = Handler()
    private var mediaPlayer: ExoPlayer? = null
    private var isPrepared = false
    private var timerRunnable: Runnable? = null
    /**
     * Holds a step from 0 to 2, not a rate; the actual rate is 1 + step × 0.5.
     */
    private var playbackSpeed = MIN_PLAYBACK_SPEED
    /**
     * Allows one re-prepare after a container-parsing error. It is cleared once the player
     * becomes ready.
     */
    private var isErrorCodeParsingHandledAlready = false

    companion object {
        private const val UPDATE_PROGRESS_TIMEOUT_MSEC = 10
        private const val MAX_PLAYBACK_SPEED = 2
        private const val MIN_PLAYBACK_SPEED = 0
        private const val UNKNOWN_TIME = C.TIME_UNSET

        /**
         * The two custom codes below are passed through the same onStateChanged as Player states
         * and sit outside Player's values 1 to 4.
         */
        const val STATE_READY = Player.STATE_READY
        const val STATE_ENDED = Player.STATE_ENDED

        /**
         * Reported when the player starts loading.
         */
        const val STATE_LOADING = 9

        /**
         * Reported when playback fails.
         */
        const val STATE_ERROR = 10

        private const val EN = "en"
        private const val USER_AGENT = "OomaVmPlayer"
        private const val EXOPLAYER_CACHE = "exoplayer_cache"
        private const val ONE_HUNDRED_MB: Long = 100L * 1024 * 1024

        /**
         * The shorter overload uses the application context, which is kept for the player's
         * lifetime.
         */
        fun getInstance(
            context: Context,
            url: String,
            listener: MediaPlayerListener,
            isLocal: Boolean,
            vttString: String?
        ) = ExoMediaPlayer(context, url, listener, vttString, isLocal)

        fun getInstance(
            url: String,
            listener: MediaPlayerListener,
            isLocal: Boolean,
            vttString: String?
        ) =
            getInstance(BaseApp.app.applicationContext, url, listener, isLocal, vttString)
    }

    /**
     * Reposts itself after each run, so the listener gets updates until stopTimer removes the
     * pending post.
     */
    inner class TimerRunnable : Runnable {
        override fun run() {
            updateProgress()
            handler.postDelayed(timerRunnable!!, UPDATE_PROGRESS_TIMEOUT_MSEC.toLong())
        }
    }

    interface MediaPlayerListener {
        fun onStateChanged(state: Int)
        fun onProgressUpdate(progress: Long)
        fun onBufferingUpdate(percent: Int)
        fun onCues(cueGroup: CueGroup)
    }

    init {
        preparePlayer(isLocal)
    }

    /**
     * Builds a progressive source for the audio, read through the cache with the OkHttp factory as
     * upstream, and merges it with one subtitle track.
     */
    private fun createVttMediaSource(
        mediaUrl: String,
        vttString: String,
        cache: SimpleCache
    ): MediaSource {
        val cacheDataSourceFactory =
            CacheDataSource.Factory().setCache(cache)
                .setUpstreamDataSourceFactory(dataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

        val simpleCacheDataSourceFactory = WebVttDataSourceFactory(vttString)
        // The subtitle has an empty URI; its data comes from the factory built from vttString, and
        // it is tagged English and selected by default.
        val subtitle = MediaItem.SubtitleConfiguration.Builder(Uri.EMPTY)
            .setMimeType(MimeTypes.TEXT_VTT)
            .setLanguage(EN)
            .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
            .build()
        // TIME_END_OF_SOURCE lets the single subtitle sample span the whole audio duration.
        val subtitleSource =
            SingleSampleMediaSource.Factory(simpleCacheDataSourceFactory)
                .createMediaSource(subtitle, C.TIME_END_OF_SOURCE)
        val mediaSource = ProgressiveMediaSource.Factory(cacheDataSourceFactory)
            .createMediaSource(MediaItem.fromUri(Uri.parse(mediaUrl)))
        return MergingMediaSource(
            mediaSource,
            subtitleSource
        )
    }

    /**
     * Guarded by the null check so repeated play calls do not stack several polling loops.
     */
    private fun startTimer() {
        if (timerRunnable == null) {
            timerRunnable = TimerRunnable()
            handler.postDelayed(timerRunnable!!, UPDATE_PROGRESS_TIMEOUT_MSEC.toLong())
        }
    }

    private fun stopTimer() {
        if (timerRunnable != null) {
            handler.removeCallbacks(timerRunnable!!)
            timerRunnable = null
        }
    }

    /**
     * Wires a listener that tracks readiness and forwards events, picks the media source by
     * isLocal and vttString, then builds and prepares the player.
     */
    private fun preparePlayer(isLocal: Boolean) {
        if (mediaPlayer == null) {
            isPrepared = false
            val playerListener = object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: @Player.State Int) {
                    when (playbackState) {
                        Player.STATE_READY -> {
                            isPrepared = true
                            isErrorCodeParsingHandledAlready = false
                        }
                        Player.STATE_ENDED -> stopTimer()
                    }
                    // Every playback state is forwarded, including idle and buffering, after the
                    // internal flags are updated.
                    listener.onStateChanged(playbackState)
                }

                // Only the start of loading is reported; the end of loading produces no callback.
                override fun onIsLoadingChanged(isLoading: Boolean) {
                    if (isLoading) {
                        listener.onStateChanged(STATE_LOADING)
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    when (error.errorCode) {
                        // The first parsing error triggers one retry through prepare(). A second
                        // error before the player becomes ready is reported as STATE_ERROR.
                        PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED -> {
                            if (isErrorCodeParsingHandledAlready) {
                                listener.onStateChanged(STATE_ERROR)
                            } else {
                                isErrorCodeParsingHandledAlready = true
                                mediaPlayer?.prepare()
                            }
                        }
                        else -> listener.onStateChanged(STATE_ERROR)
                    }
                }

                override fun onCues(cueGroup: CueGroup) {
                    super.onCues(cueGroup)
                    listener.onCues(cueGroup)
                }
            }
            val mediaSource = when {
                isLocal -> ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context))
                    .createMediaSource(MediaItem.fromUri(Uri.parse(mp3Url)))
                else -> {
                    // Any earlier cache is released first, since SimpleCache allows one instance
                    // per directory.
                    cache?.release()
                    cache = SimpleCache(
                        File(
                            context.cacheDir,
                            EXOPLAYER_CACHE
                        ),
                        LeastRecentlyUsedCacheEvictor(ONE_HUNDRED_MB),
                        databaseProvider
                    )
                    // A blank or null vttString yields a plain cached progressive source;
                    // otherwise the subtitle track is merged in.
                    if (vttString.isNullOrBlank()) CacheDataSource.Factory()
                        .setCache(cache ?: return)
                        .setUpstreamDataSourceFactory(dataSourceFactory)
                        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
                        .let { cacheDataSourceFactory ->
                            ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                                .createMediaSource(MediaItem.fromUri(Uri.parse(mp3Url)))
                        }
                    else createVttMediaSource(mp3Url, vttString, cache ?: return)
                }
            }

            // The listener is added before prepare so the first state changes reach it.
            mediaPlayer = ExoPlayer.Builder(context).build().apply {
                addListener(playerListener)
                seekTo(0)
                setMediaSource(mediaSource)
                prepare()
            }
        }
    }

    /**
     * Only stops progress polling; the player and its position are left as they are.
     */
    fun reset() {
        stopTimer()
    }

    /**
     * Swaps in a source with the new subtitles and keeps playback position: the position is read,
     * the source is replaced without resetting it, and the player is prepared and sought back.
     */
    fun setVttString(mediaUrl: String, vttString: String) {
        val currentCache = when {
            cache == null -> return
            else -> cache!!
        }
        val newSource = createVttMediaSource(mediaUrl, vttString, currentCache)
        mediaPlayer?.let {
            val currentPosition = it.currentPosition
            it.setMediaSource(newSource, false)
            it.prepare()
            it.seekTo(currentPosition)
        }
    }

    /**
     * The order matters: the timer stops first so no poll runs against the released player.
     */
    fun release() {
        stopTimer()
        mediaPlayer?.release()
        cache?.release()
        if (cache != null) databaseProvider.close()
        mediaPlayer = null
        isErrorCodeParsingHandledAlready = false
    }

    /**
     * Reports the intent to play, so it is also true while the player is buffering.
     */
    fun isPlaying(): Boolean {
        return mediaPlayer?.playWhenReady ?: false
    }

    fun play() {
        startTimer()
        mediaPlayer?.playWhenReady = true
    }

    fun pause() {
        stopTimer()
        mediaPlayer?.playWhenReady = false
    }

    fun seekTo(timeMillis: Long) {
        val player = mediaPlayer
        // The target is clamped to the duration, for example 45000 with a duration of 30000
        // becomes 30000 and -5 becomes 0; with an unknown duration it is always 0.
        val position =
            if (player == null || player.duration == UNKNOWN_TIME) 0L else timeMillis.coerceAtLeast(0)
                .coerceAtMost(getDuration())
        mediaPlayer?.seekTo(position)
    }

    /**
     * Cycles 1.0x, 1.5x, 2.0x and back to 1.0x; without a player the step is unchanged and simply
     * returned.
     */
    fun togglePlaybackSpeed(): Int {
        mediaPlayer?.apply {
            playbackSpeed++
            if (playbackSpeed > MAX_PLAYBACK_SPEED) {
                playbackSpeed = MIN_PLAYBACK_SPEED
            }
            setPlaybackSpeed(1 + playbackSpeed * 0.5f)
        }
        return playbackSpeed
    }

    /**
     * An unknown duration reads as 0, so callers never see TIME_UNSET.
     */
    fun getDuration(): Long = when {
        mediaPlayer == null || mediaPlayer!!.duration == UNKNOWN_TIME -> 0L
        else -> mediaPlayer!!.duration
    }

    /**
     * Buffering is reported before progress, and progress falls back to 0 when there is no player.
     */
    private fun updateProgress() {
        val progress = mediaPlayer?.currentPosition ?: 0L
        mediaPlayer?.let { listener.onBufferingUpdate(it.bufferedPercentage) }
        listener.onProgressUpdate(progress)
    }
}
