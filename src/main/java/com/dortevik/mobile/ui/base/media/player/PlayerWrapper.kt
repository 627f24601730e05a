/*
 * Wraps one ExoMediaPlayer at a time and exposes its state to the UI as LiveData: playing state,
 * loading flag, progress, duration, output and volume stream. setData releases any previous player
 * through clear, creates a new one and routes its listener callbacks into onPlayerReady,
 * onCompletion, onLoading and onError. A start request made before the player is ready only raises
 * the loading flag, and onPlayerReady turns that flag into real playback. Two collectors on the
 * audio manager pause and resume playback on focus changes and mirror the active output into
 * audioState. Whenever the output or playback changes, the audio stream and volume stream are
 * pushed again for the current audioState.
 */
package com.dortevik.mobile.ui.base.media.player

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.exoplayer2.text.CueGroup
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.audio.IMediaManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.base.media.ExoMediaPlayer
import com.dortevik.mobile.ui.base.media.MediaHelper
import com.dortevik.mobile.ui.base.media.MediaState
import com.dortevik.mobile.ui.base.media.PlayingState
import com.dortevik.mobile.ui.base.media.toMediaOutput
import com.dortevik.mobile.viewmodelutils.notify
import com.dortevik.mobile.viewmodelutils.postValue
import com.dortevik.mobile.viewmodelutils.set
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class PlayerWrapper {

    /**
     * Null before setData and after clear or a player error; each call below then does nothing or
     * returns a default.
     */
    private var player: ExoMediaPlayer? = null

    /**
     * Set once the player reports ready; until then startPlayback only raises the loading flag.
     */
    private var isPlayerPrepared = false

    /**
     * Armed by each startPlayback and cleared by the first buffering update above zero percent, so
     * data.onPlayed runs at most once for each arming.
     */
    private var isNeedAutoMark = false

    /**
     * Marks a pause caused by focus loss, so that focus gain resumes only that pause; cleared by
     * clear and on resume.
     */
    private var isPausedByFocusLoss = false

    /**
     * Set from outside while the user drags the seek bar: progress stops following the player, and
     * reaching the end restarts playback instead of stopping.
     */
    var isProgressChanging = false

    val playingState: LiveData<PlayingState> = MutableLiveData(PlayingState.STOPPED)

    val playerLoadingState: LiveData<Boolean> = MutableLiveData()

    /**
     * Seek-bar position; frozen while isProgressChanging, unlike currentTimestamp, which always
     * follows the player.
     */
    val progress: LiveData<Long> = MutableLiveData(0L)

    val playbackSpeed: LiveData<Int> = MutableLiveData(0)

    val currentTimestamp: LiveData<Long> = MutableLiveData(0L)

    val volumeStream: LiveData<Int> = MutableLiveData()

    /**
     * No initial value; a null state is converted to OUTPUT_NONE wherever it is used.
     */
    val audioState: LiveData<MediaState> = MutableLiveData()

    /**
     * Duration reported by the player when it becomes ready; zero until then.
     */
    val max: LiveData<Long> = MutableLiveData(0L)

    val showAudioOutputsEvent = SingleLiveEvent<Unit>()

    val cues: SingleLiveEvent<CueGroup> = SingleLiveEvent()

    private val serviceManager: ServiceManager = ServiceManager.getInstance()

    private val mediaHelper: MediaHelper = MediaHelper()

    /**
     * Looked up from the service manager on every access, not cached.
     */
    private val mediaManager get() = serviceManager.getManager("audio") as IMediaManager

    /**
     * Collectors run on Main; clear() cancels them and setData starts them again.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    init {
        subscribeOnAudioFocusChanges()
        subscribeOnActiveMediaOutputFlow()
    }

    private fun subscribeOnAudioFocusChanges() {
        coroutineScope.launch {
            // Resumes only playback that a focus loss paused, so a player the user stopped is not
            // resumed when focus is regained.
            mediaManager.audioFocusIsGainedFlow.collect { audioFocusGained: Boolean ->
                ASLog.d("PlayerWrapper audioFocusGained - $audioFocusGained")

                if (audioFocusGained) {
                    if (isPausedByFocusLoss) {
                        isPausedByFocusLoss = false
                        startPlayback()
                    }
                } else if (isPlaying()) {
                    isPausedByFocusLoss = true
                    // pausePlayback also sets playingState to STOPPED and drops the audio stream.
                    pausePlayback()
                }
            }
        }
    }

    private fun subscribeOnActiveMediaOutputFlow() {
        coroutineScope.launch {
            mediaManager.activeMediaOutputFlow.collect { mediaOutput: IMediaManager.MediaOutput ->
                val newMediaState = mediaOutput.toMediaState()
                ASLog.d("PlayerWrapper  onMediaStateUpdated newMediaState - $newMediaState")
                audioState.postValue(newMediaState)
                // The volume stream depends on audioState, so it is recomputed after each output
                // change.
                updateVolumeControlStream()
            }
        }
    }

    /**
     * Everything other than speaker and Bluetooth headset, OUTPUT_NONE included, becomes PHONE, so
     * this mapping never yields NONE.
     */
    private fun IMediaManager.MediaOutput.toMediaState() = when (this) {
        IMediaManager.MediaOutput.OUTPUT_SPEAKER -> MediaState.SPEAKER
        IMediaManager.MediaOutput.OUTPUT_BLUETOOTH_HEADSET -> MediaState.BLUETOOTH
        else -> MediaState.PHONE
    }

    fun isPlaying(): Boolean {
        return player?.isPlaying() ?: false
    }

    fun setVttString(mediaUrl: String, vttString: String) {
        player?.setVttString(mediaUrl, vttString)
    }

    /**
     * Also true when there is no player, since null never equals a String: with no player, any URL
     * counts as not matching.
     */
    fun urlNotMatching(mp3Url: String): Boolean {
        return mp3Url != player?.mp3Url
    }

    fun clear() {
        player?.run {
            if (isPlaying()) {
                pause()
            }
            release()
        }
        player = null
        isPlayerPrepared = false
        isPausedByFocusLoss = false
        coroutineScope.coroutineContext.cancelChildren()

        setAudioStream(IMediaManager.MediaStream.STREAM_NONE)
        mediaManager.setMediaOutput(IMediaManager.MediaOutput.OUTPUT_NONE)

        // After OUTPUT_NONE is forced, audioState is taken from the manager's reported output,
        // which becomes PHONE unless the speaker or a headset is active.
        audioState.postValue(mediaManager.activeMediaOutputFlow.value.toMediaState())

        playingState.set(PlayingState.STOPPED)
        playerLoadingState.set(false)
        progress.set(0)
        playbackSpeed.set(0)
        currentTimestamp.set(0)
        max.set(0)
    }

    fun setData(data: PlayerDataEntity) {
        // Releases any previous player and zeroes the progress values before the new player is
        // built.
        clear()
        subscribeOnAudioFocusChanges()
        subscribeOnActiveMediaOutputFlow()

        player = ExoMediaPlayer.getInstance(data.url, object :
            ExoMediaPlayer.MediaPlayerListener {
            override fun onBufferingUpdate(percent: Int) {
                // A percent of zero does not count; for example, updates of 0 and then 12 call
                // onPlayed only on the 12.
                if (isNeedAutoMark && percent > 0) {
                    isNeedAutoMark = false
                    data.onPlayed()
                }
            }

            override fun onProgressUpdate(progressValue: Long) {
                if (!isProgressChanging) {
                    progress.set(progressValue)
                }
                currentTimestamp.set(progressValue)
            }

            override fun onStateChanged(state: Int) {
                ASLog.d("PlayerWrapper State: $state")

                // 3 = ready, 4 = ended, 9 = loading, 10 = error
                when (state) {
                    ExoMediaPlayer.STATE_READY -> onPlayerReady()
                    ExoMediaPlayer.STATE_ENDED -> onCompletion()
                    ExoMediaPlayer.STATE_LOADING -> onLoading()
                    ExoMediaPlayer.STATE_ERROR -> onError()
                    else -> Unit
                }
            }

            override fun onCues(cueGroup: CueGroup) {
                cues.postValue(cueGroup)
            }
        }, data.isLocal, data.vttString,
        )
    }

    /**
     * Before the player is ready this only shows the loading indicator; onPlayerReady reads that
     * flag and calls back here.
     */
    fun startPlayback() {
        isNeedAutoMark = true

        if (isPlayerPrepared) {
            // STARTED is set even if the player is already playing; the stream is set and play is
            // called only when the player is idle.
            playingState.set(PlayingState.STARTED)

            player?.let {
                if (!it.isPlaying()) {
                    updateVolumeControlStream()
                    setAudioStream(IMediaManager.MediaStream.STREAM_PLAYER)
                    it.play()
                }
            }
        } else {
            playerLoadingState.set(true)
        }
    }

    fun pausePlayback() {
        // When called before the player is ready, clearing STARTED and the loading flag also
        // cancels the start that onPlayerReady would otherwise perform.
        playingState.set(PlayingState.STOPPED)

        player?.let {
            if (it.isPlaying()) {
                it.pause()
                setAudioStream(IMediaManager.MediaStream.STREAM_NONE)
            }

            // Runs even when nothing was playing, so the volume stream matches audioState after
            // any pause.
            updateVolumeControlStream()
        }

        playerLoadingState.set(false)
    }

    /**
     * Returns null when a Bluetooth headset is connected, in which case the UI is asked to show
     * the output chooser instead, or when the state is neither PHONE nor SPEAKER; for example,
     * PHONE returns SPEAKER and switches to it.
     */
    fun changeAudio(): MediaState? {
        if (mediaManager.isBluetoothHeadsetConnected) {
            showAudioOutputsEvent.notify()
            return null
        }

        val newAudioState = when (audioState.value) {
            MediaState.PHONE -> MediaState.SPEAKER
            MediaState.SPEAKER -> MediaState.PHONE
            else -> null
        }

        newAudioState?.let { selectAudioOutput(it) }
        return newAudioState
    }

    /**
     * A playing player is paused, the stream is reapplied for the new output and playback resumes,
     * so the sound moves to the chosen route; a paused player only gets the new volume stream.
     */
    fun selectAudioOutput(mediaState: MediaState) {
        audioState.set(mediaState)

        player?.let {
            if (it.isPlaying()) {
                player?.pause()
                setAudioStream(IMediaManager.MediaStream.STREAM_PLAYER)
                startPlayer()
            }
        }

        updateVolumeControlStream()
    }

    fun seekTo(progress: Long) {
        player?.seekTo(progress)

        // While playing, the stream is reapplied after the seek, paired with the current output.
        player?.let {
            if (it.isPlaying()) {
                setAudioStream(IMediaManager.MediaStream.STREAM_PLAYER)
            }
        }
    }

    /**
     * Returns 0 when there is no player.
     */
    fun togglePlaybackSpeed(): Int {
        return player?.togglePlaybackSpeed() ?: 0
    }

    private fun onPlayerReady() {
        ASLog.d("PlayerWrapper onPlayerReady")
        isPlayerPrepared = true
        // A tap before the player was prepared left only the loading indicator: it is played now.
        val isPlayRequested = playerLoadingState.value == true
        playerLoadingState.set(false)

        player?.let {
            max.set(it.getDuration())

            // Playback starts when the user had started it or tapped before the player was ready;
            // a player that is already playing is left alone.
            if (!it.isPlaying() && (playingState.value == PlayingState.STARTED || isPlayRequested)) {
                ASLog.d("PlayerWrapper onPlayerReady startPlayback")
                startPlayback()
            }
        }
    }

    private fun onLoading() {
        ASLog.d("PlayerWrapper onLoading")

        // The indicator shows only for playback the user asked for, not for loading while stopped.
        if (playingState.value == PlayingState.STARTED) {
            playerLoadingState.set(true)
        }
    }

    private fun onCompletion() {
        ASLog.d("PlayerWrapper  onCompletion")

        // Finishing while the user drags the seek bar restarts playback rather than stopping at
        // the end.
        if (!isProgressChanging) {
            player?.pause()
            playingState.set(PlayingState.STOPPED)

            resetPlayerState()
        } else {
            ASLog.d("PlayerWrapper onCompletion startPlayback")
            startPlayback()
        }
    }

    /**
     * The player is released and dropped, so later calls do nothing until setData builds a new
     * one.
     */
    private fun onError() {
        ASLog.d("PlayerWrapper  onError")

        playingState.set(PlayingState.STOPPED)
        playerLoadingState.set(false)

        isPlayerPrepared = false

        player?.run {
            release()
        }

        player = null
    }

    /**
     * Rewinds to zero so that the next start plays from the beginning.
     */
    private fun resetPlayerState() {
        updateVolumeControlStream()
        player?.seekTo(0)
        progress.set(0)
        currentTimestamp.set(0)
    }

    /**
     * Unlike startPlayback, this leaves playingState, the auto-mark flag and the audio stream
     * untouched.
     */
    private fun startPlayer() {
        player?.let {
            if (!it.isPlaying()) {
                it.play()
            }
        }
    }

    private fun updateVolumeControlStream() {
        val volumeStream = getCurrentVolumeStream()
        ASLog.d("updateVolumeControlStream volumeStream: $volumeStream")
        this@PlayerWrapper.volumeStream.postValue(volumeStream)
    }

    /**
     * Volume stream chosen by MediaHelper for the current output; a null audioState is passed as
     * OUTPUT_NONE.
     */
    fun getCurrentVolumeStream(): Int {
        return mediaHelper.getVolumeStream(audioState.value.toMediaOutput())
    }

    /**
     * The stream is always paired with the current output, falling back to OUTPUT_NONE when
     * audioState is unset.
     */
    private fun setAudioStream(stream: IMediaManager.MediaStream) {
        ASLog.d("PlayerWrapper setAudioStream stream - $stream, state - ${audioState.value}")
        mediaManager.setAudioStream(stream, audioState.value?.toMediaOutput() ?: IMediaManager.MediaOutput.OUTPUT_NONE)
    }
}
