/*
 * A compound player view that sends its button clicks and seek bar drags to the player wrapper
 * taken from PlayerController. It redraws its icons, timestamps, progress and audio device from
 * that wrapper's live data. The live data are only hooked up once the view is attached to a
 * window. At that point a lifecycle observer is added to the view tree owner, and its onCreate
 * subscribes this view to that owner. Playback state lives in the wrapper, so the view's own
 * fields only mirror it for drawing.
 */
package com.dortevik.mobile.ui.views.common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.SeekBar
import androidx.annotation.StringRes
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.google.android.exoplayer2.text.CueGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutPlayerBinding
import com.dortevik.mobile.ui.AudioImageButton
import com.dortevik.mobile.ui.PopupMenuUtils
import com.dortevik.mobile.ui.base.SingleLiveEvent
import com.dortevik.mobile.ui.base.media.MediaState
import com.dortevik.mobile.ui.base.media.PlayingState
import com.dortevik.mobile.ui.base.media.player.PlayerDataEntity
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.ui.recording.player.view.getFormattedTime
import com.dortevik.mobile.viewmodelutils.postValue
import com.dortevik.mobile.viewmodelutils.set

class CustomPlayer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Inflated with attachToParent set to true, so the layout's children become children of this
     * LinearLayout.
     */
    private val binding: LayoutPlayerBinding =
        LayoutPlayerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Records the last state passed to setPlayStatus; the play button decides from the wrapper's
     * playingState, not from this field.
     */
    private var playStatus = PlayingState.STOPPED

    /**
     * Speed index from the wrapper; 1 and 2 pick their own icons, and every other value shows the
     * speed_0 icon.
     */
    private var playSpeed = 0
    private var playPauseListener: PlayPauseListener? = null
    private val playerWrapper = PlayerController.playerWrapper

    val cues: SingleLiveEvent<CueGroup> = playerWrapper.cues

    @StringRes
    private var deleteMsgId: Int = R.string.DeleteRuleMsg

    private var deleteListener: OnDeleteListener? = null

    private var observedOwner: LifecycleOwner? = null

    /**
     * A lifecycle replays onCreate to an observer added after CREATED, so observe still runs when
     * the view is attached to an owner that already exists.
     */
    private val lifeCycleObserver: DefaultLifecycleObserver =
        object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                observe(owner)
            }
        }

    init {
        binding.playButton.setOnClickListener {
            // With no listener, a click always goes through; with one, canStart must return true,
            // and this gate covers pausing as well as starting.
            if (playPauseListener == null || playPauseListener?.canStart() == true) {
                // Any value other than STOPPED, including an unset null value, takes the pause
                // branch.
                if (playerWrapper.playingState.value == PlayingState.STOPPED) {
                    playerWrapper.startPlayback()
                    // The icon is switched at once instead of waiting for the playingState
                    // observer to report back.
                    setPlayStatus(PlayingState.STARTED)
                } else {
                    playerWrapper.pausePlayback()
                    setPlayStatus(PlayingState.STOPPED)
                }
            }
        }
        binding.audioButton.setOnClickListener {
            playerWrapper.changeAudio()
        }
        binding.exoPlaybackSpeed.setOnClickListener {
            // togglePlaybackSpeed returns the new speed index, which picks the icon; for example,
            // a result of 2 shows ic_playback_speed_2.
            setPlaySpeed(playerWrapper.togglePlaybackSpeed())
        }
        binding.deleteButton.setOnClickListener {
            showDeletionDialog()
        }
        setSeekBarListeners()
    }

    /**
     * Only STOPPED and STARTED change the UI, and the speed button is enabled only while playing;
     * any other state is stored but leaves the icons as they are.
     */
    private fun setPlayStatus(state: PlayingState) {
        playStatus = state
        when (state) {
            PlayingState.STOPPED -> {
                binding.playButton.setImageResource(R.drawable.ic_play)
                binding.exoPlaybackSpeed.isEnabled = false
            }
            PlayingState.STARTED -> {
                binding.playButton.setImageResource(R.drawable.ic_pause)
                binding.exoPlaybackSpeed.isEnabled = true
            }
            else -> Unit
        }
    }

    private fun setPlaySpeed(speed: Int) {
        playSpeed = speed
        when (playSpeed) {
            1 -> binding.exoPlaybackSpeed.setImageResource(R.drawable.ic_playback_speed_1)
            2 -> binding.exoPlaybackSpeed.setImageResource(R.drawable.ic_playback_speed_2)
            else -> binding.exoPlaybackSpeed.setImageResource(R.drawable.ic_playback_speed_0)
        }
    }

    fun setPlayPauseListener(listener: PlayPauseListener) {
        playPauseListener = listener
    }

    private fun observe(viewLifecycleOwner: LifecycleOwner) {
        // Observers added for an owner stay until it is destroyed, so they are added only once
        // per owner.
        if (observedOwner === viewLifecycleOwner) return
        observedOwner = viewLifecycleOwner
        // currentTimestamp is also written by seek bar drags and setProgress, so this label
        // follows the thumb before any seek happens.
        playerWrapper.currentTimestamp.observe(viewLifecycleOwner) {
            binding.currentTimestamp.text = it.getFormattedTime()
        }
        // The same value sets both the seek bar range and the duration label; it is converted to
        // Int for the seek bar.
        playerWrapper.max.observe(viewLifecycleOwner) {
            binding.seekBar.max = it.toInt()
            binding.durationTimestamp.text = it.getFormattedTime()
        }
        playerWrapper.playingState.observe(viewLifecycleOwner) {
            // The icon is updated first, then the listener hears about every state the wrapper
            // posts.
            setPlayStatus(it)
            playPauseListener?.stateChanged(it)
        }
        playerWrapper.playerLoadingState.observe(viewLifecycleOwner) {
            binding.playerProgressBar.visibility = if (it) VISIBLE else GONE
            // The play button becomes INVISIBLE rather than GONE, so it keeps its space while the
            // spinner shows.
            binding.playButton.visibility = if (it) INVISIBLE else VISIBLE
        }
        playerWrapper.playbackSpeed.observe(viewLifecycleOwner) {
            setPlaySpeed(it)
        }
        playerWrapper.progress.observe(viewLifecycleOwner) {
            binding.seekBar.progress = it.toInt()
        }
        playerWrapper.audioState.observe(viewLifecycleOwner) {
            binding.audioButton.device = (
                when (it) {
                    // NONE is drawn as the phone earpiece.
                    MediaState.NONE, MediaState.PHONE -> AudioImageButton.AudioDevice.Phone
                    MediaState.SPEAKER -> AudioImageButton.AudioDevice.Speaker
                    MediaState.BLUETOOTH -> AudioImageButton.AudioDevice.Bluetooth
                    else -> throw NoWhenBranchMatchedException()
                }
            )
        }
        playerWrapper.showAudioOutputsEvent.observe(viewLifecycleOwner) {
            showAudioOutputPopup()
        }
        playerWrapper.volumeStream.observe(viewLifecycleOwner) {
            // Points the hosting activity's volume keys at the stream the wrapper reports; nothing
            // is set if no Activity is found in the context chain.
            context.getActivity()?.volumeControlStream = it
        }
        playerWrapper.cues.observe(viewLifecycleOwner) { cues ->
        }
    }

    /**
     * Paired with the removal in onDetachedFromWindow; observedOwner keeps a reattach to the same
     * owner from adding the live data observers again.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewTreeLifecycleOwner()?.lifecycle?.addObserver(lifeCycleObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(lifeCycleObserver)
    }

    fun setMediaUrl(mediaUrl: String, vttString: String? = null, isLocal: Boolean = false) {
        playerWrapper.setData(CustomPlayerEntity(vttString, mediaUrl, isLocal))
    }

    /**
     * Seeks and updates the time label at once, then starts playback if stopped; unlike the play
     * button, it does not ask playPauseListener.canStart.
     */
    fun setProgress(progress: Long) {
        playerWrapper.seekTo(progress)
        playerWrapper.currentTimestamp.set(progress)
        if (playerWrapper.playingState.value == PlayingState.STOPPED) {
            playerWrapper.startPlayback()
            setPlayStatus(PlayingState.STARTED)
        }
    }

    fun setDuration(duration: Long) {
        // The new duration reaches the seek bar max and the duration label through the max
        // observer in observe.
        playerWrapper.max.postValue(duration)
    }

    private fun setSeekBarListeners() {
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags move the label; the player itself is not sought until the finger
                // is released.
                if (fromUser) {
                    playerWrapper.currentTimestamp.set(progress.toLong())
                    seekBar.progress = progress
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // isProgressChanging stays true from touch start to touch stop, and a single
                // seekTo is made at release with the final position.
                playerWrapper.isProgressChanging = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                playerWrapper.isProgressChanging = false
                playerWrapper.seekTo(seekBar.progress.toLong())
            }
        })
    }

    /**
     * A new popup is built every time showAudioOutputsEvent fires, with icons forced on.
     */
    private fun showAudioOutputPopup() {
        PopupMenu(context, binding.audioButton).apply {
            MenuInflater(context).apply {
                inflate(R.menu.menu_audio_mode_v2, menu)
            }
            PopupMenuUtils.setForceShowIcon(this)
            setOnMenuItemClickListener(::onAudioMenuItemClick)
            show()
        }
    }

    /**
     * Unknown item ids are consumed without changing the output; every path returns true.
     */
    private fun onAudioMenuItemClick(menuItem: MenuItem): Boolean {
        val selectedOutput = when (menuItem.itemId) {
            R.id.audio_mode_earpiece -> MediaState.PHONE
            R.id.audio_mode_speaker -> MediaState.SPEAKER
            R.id.audio_mode_bluetooth -> MediaState.BLUETOOTH
            else -> return true
        }
        playerWrapper.selectAudioOutput(selectedOutput)
        return true
    }

    fun clear() {
        playerWrapper.clear()
    }

    fun showSpeedButton(isShown: Boolean) {
        binding.exoPlaybackSpeed.visibility = if (isShown) VISIBLE else GONE
    }

    fun showDeleteButton(isShow: Boolean) {
        binding.deleteButton.visibility = if (isShow) VISIBLE else GONE
    }

    fun setDeleteListener(listener: OnDeleteListener) {
        this.deleteListener = listener
    }

    /**
     * Confirming calls the delete listener, if any, before dismissing; deleteMsgId is only set at
     * construction, so the message is always DeleteRuleMsg.
     */
    private fun showDeletionDialog() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.DeleteGreeting)
            .setMessage(deleteMsgId)
            .setPositiveButton(R.string.Yes) { dialog, _ ->
                deleteListener?.onDeleteConfirm()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.No) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * canStart gates play and pause clicks; stateChanged receives each playingState value seen by
     * observe.
     */
    interface PlayPauseListener {
        fun canStart(): Boolean
        fun stateChanged(state: PlayingState)
    }

    fun interface OnDeleteListener {
        fun onDeleteConfirm()
    }

    /**
     * Follows baseContext links through ContextWrapper layers until it reaches an Activity, or
     * returns null at the first context that is neither.
     */
    fun Context.getActivity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> this.baseContext?.getActivity()
        else -> null
    }

    /**
     * Carries the arguments of setMediaUrl to playerWrapper.setData; onPlayed does nothing for
     * this view.
     */
    private class CustomPlayerEntity(
        override val vttString: String?,
        override val url: String,
        override val isLocal: Boolean
    ) : PlayerDataEntity {
        override fun onPlayed() {
            // not needed here
        }
    }
}
