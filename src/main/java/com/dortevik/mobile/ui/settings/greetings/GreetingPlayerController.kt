/*
 * Plays one voicemail greeting for a settings screen. A greeting candidate is resolved to a URL
 * and loaded into a PlayerWrapper. The wrapper's duration, progress, loading and playing LiveData
 * are collected on the main dispatcher into a single PlayerViewState, and one-off UI events go out
 * through a SingleLiveEvent. A companion field shared by every instance tracks the playing
 * wrapper, so starting one greeting pauses another, and an active call pauses playback and blocks
 * starting it. setVoicemailBoxId must run before onDeleteConfirmed, and release tears everything
 * down.
 */
package com.dortevik.mobile.ui.settings.greetings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import com.dortevik.android.asl.v2.call.ActiveCallInteractor
import com.dortevik.android.asl.voicemail.greetings.domain.GreetingsInteractor
import com.dortevik.android.asl.voicemail.greetings.domain.LocalGreetingCandidate
import com.dortevik.android.asl.voicemail.greetings.domain.MediaGreetingCandidate
import com.dortevik.android.asl.voicemail.greetings.domain.RemoteGreetingCandidate
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.base.media.MediaState
import com.dortevik.mobile.ui.base.media.PlayingState
import com.dortevik.mobile.ui.base.media.player.PlayerDataEntity
import com.dortevik.mobile.ui.base.media.player.PlayerWrapper
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.viewmodelutils.set
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class GreetingPlayerController {

    /**
     * SupervisorJob keeps one failing collector from cancelling the others; after release cancels
     * this scope, new launches here do nothing.
     */
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val interactor = GreetingsInteractor()
    private val activeCallInteractor = ActiveCallInteractor()

    private var playerWrapper = PlayerWrapper()

    private val _playerViewState = MutableLiveData(PlayerViewState())
    private val _playerViewEffect = SingleLiveEvent<PlayerViewEffect>()

    /**
     * Nullable only by type, since the LiveData starts with a default PlayerViewState.
     */
    private val currentViewState: PlayerViewState? get() = playerViewState.value
    /**
     * Reading this in onDeleteConfirmed before setVoicemailBoxId throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var voicemailBoxId: String

    private var isActiveCallExist: Boolean = false

    private var greeting: MediaGreetingCandidate? = null

    /**
     * These flows are bound to the wrapper instance held when the controller is constructed.
     */
    private val maxFlow = playerWrapper.max.asFlow()
    private val progressFlow = playerWrapper.progress.asFlow()
    private val loadingFlow = playerWrapper.playerLoadingState.asFlow()
    /**
     * Maps STARTED to true and STOPPED to false, so the view state only sees a Boolean.
     */
    private val playingStateFlow = playerWrapper.playingState
        .asFlow()
        .map {
            when (it) {
                PlayingState.STOPPED -> false
                PlayingState.STARTED -> true
            }
        }

    val playerViewState: LiveData<PlayerViewState> = _playerViewState
    val playerViewEffect: LiveData<PlayerViewEffect> = _playerViewEffect

    init {
        // The flag is stored for startPlayer; a call starting pauses only a playing wrapper, and a
        // call ending does not resume it.
        activeCallInteractor.subscribeToActiveCallState { isActive ->
            isActiveCallExist = isActive
            if (isActive) {
                if (playerWrapper.playingState.value == PlayingState.STARTED) {
                    stopPlayer()
                }
            }
        }

        observeMediaData()
    }

    /**
     * Each collector copies the current state with only its own field changed and writes only on a
     * real change, so fields set by the other collectors are kept.
     */
    private fun observeMediaData() {
        scope.launch {
            maxFlow.collect { duration ->
                currentViewState?.let { state ->
                    if (state.duration != duration) {
                        _playerViewState.set(state.copy(duration = duration))
                    }
                }
            }
        }
        scope.launch {
            progressFlow.collect { progress ->
                currentViewState?.let { state ->
                    if (state.progress != progress && progress >= 0) {
                        _playerViewState.set(state.copy(progress = progress))
                    }
                }
            }
        }
        scope.launch {
            playingStateFlow.collect { isPlaying ->
                currentViewState?.let { state ->
                    if (state.isPlaying != isPlaying) {
                        _playerViewState.set(state.copy(isPlaying = isPlaying))
                        // Runs only when isPlaying actually flips, so the shared wrapper reference
                        // follows real transitions.
                        validateCurrentPlayback(isPlaying)
                    }
                }
            }
        }
        scope.launch {
            loadingFlow.collect { isLoading ->
                currentViewState?.let { state ->
                    if (state.isLoading != isLoading) {
                        _playerViewState.set(state.copy(isLoading = isLoading))
                    }
                }
            }
        }
    }

    // Keeps a single greeting playing at a time across controllers
    private fun validateCurrentPlayback(isPlaying: Boolean) {
        // If A is shared and B starts, A is paused and B becomes shared; B stopping clears it, but
        // A stopping while B is shared changes nothing.
        val changedWrapper = playerWrapper
        if (isPlaying && currentPlayerWrapper != changedWrapper) {
            currentPlayerWrapper?.pausePlayback()
            currentPlayerWrapper = changedWrapper
        } else if (!isPlaying && currentPlayerWrapper == changedWrapper) {
            currentPlayerWrapper = null
        }
    }

    /**
     * A remote greeting gets its URL from the interactor and shows a delete button; a local file
     * becomes a file URL without one. Other subtypes are stored but load nothing.
     */
    fun setGreetingCandidate(candidate: MediaGreetingCandidate) {
        this.greeting = candidate
        when (candidate) {
            is RemoteGreetingCandidate -> setGreetingId(candidate.greeting.id)
            is LocalGreetingCandidate -> setUrl(candidate.file.toURI().toURL().toString())
        }
    }

    fun setVoicemailBoxId(boxId: String) {
        this.voicemailBoxId = boxId
    }

    private fun setGreetingId(greetingId: String?) {
        greetingId?.let {
            // A null id or a null URL leaves the player and view state unchanged.
            interactor.getGreetingUrl(it)?.let { url ->
                setUrl(url, false)
            }
        }
    }

    private fun setUrl(url: String, isLocal: Boolean = true) {
        // hasDeleteButton is the inverse of isLocal, which defaults to true for file URLs.
        playerWrapper.setData(GreetingsPlayerEntity(url))
        currentViewState?.let { state ->
            _playerViewState.set(state.copy(hasDeleteButton = !isLocal))

        }
    }

    fun onPlayPauseClicked() {
        _playerViewState.value?.let { state ->
            if (state.isPlaying) {
                stopPlayer()
            } else {
                // A null mediaState falls back to PHONE, and the output is switched only when it
                // differs from the wrapper's.
                val mediaState = currentViewState?.mediaState ?: MediaState.PHONE
                if (playerWrapper.audioState.value != mediaState) {
                    playerWrapper.selectAudioOutput(mediaState)
                }
                startPlayer()
            }
        }
    }

    private fun stopPlayer() {
        if (greeting != null) {
            playerWrapper.pausePlayback()
        }
    }

    private fun startPlayer() {
        // During a call the view gets CallInProgressViewEffect instead of playback; otherwise
        // PlayerController is closed before this wrapper starts.
        if (isActiveCallExist) {
            _playerViewEffect set PlayerViewEffect.CallInProgressViewEffect
        } else if (greeting != null) {
            PlayerController.close()
            playerWrapper.startPlayback()
        }
    }

    fun onDeleteClicked() {
        _playerViewEffect set PlayerViewEffect.DeletionRequestViewEffect
    }

    fun onDeleteConfirmed() {
        scope.launch {
            // A local copy keeps the checked candidate stable across the suspending removal.
            val greeting = greeting
            if (greeting != null) {
                interactor.removeGreeting(voicemailBoxId, greeting)
                // Clearing and the confirmation effect happen only after removeGreeting returns.
                playerWrapper.clear()
                _playerViewEffect set PlayerViewEffect.DeletionConfirmationViewEffect(greeting)
            }
        }
    }

    fun changeAudio() {
        // changeAudio returns the new output, which is written to the view state only if it
        // differs.
        playerWrapper.changeAudio().also { state ->
            currentViewState?.let { viewState ->
                if (viewState.mediaState != state) {
                    _playerViewState.set(viewState.copy(mediaState = state))
                }
            }
        }
    }

    fun release() {
        // The shared reference is cleared first so no other controller later pauses this wrapper,
        // then collectors and the call subscription are stopped.
        validateCurrentPlayback(false)
        playerWrapper.clear()
        scope.cancel()
        activeCallInteractor.onCleared()
    }

    companion object {
        private var currentPlayerWrapper: PlayerWrapper? = null
    }

    /**
     * Loading starts true and duration -1 until the wrapper reports real values.
     */
    data class PlayerViewState(
        val progress: Long = 0L,
        val isPlaying: Boolean = false,
        val isLoading: Boolean = true,
        val hasDeleteButton: Boolean = false,
        val duration: Long = -1L,
        val mediaState: MediaState? = MediaState.PHONE,
    )

    sealed class PlayerViewEffect {
        data class DeletionConfirmationViewEffect(val greeting: MediaGreetingCandidate) : PlayerViewEffect()
        object CallInProgressViewEffect : PlayerViewEffect()
        object DeletionRequestViewEffect : PlayerViewEffect()
    }

    private class GreetingsPlayerEntity(override val url: String) : PlayerDataEntity {

        override fun onPlayed() = Unit

        /**
         * Reports local for every URL, remote ones included.
         */
        override val isLocal: Boolean get() = true
        override val vttString: String? get() = null
    }
}
