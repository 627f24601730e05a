/*
 * A layout that plays one greeting candidate through a GreetingPlayerController and draws that
 * controller's state. On attach it builds a fresh controller, hands it the stored box id and
 * candidate, and registers a lifecycle observer. On the owner's create event, that observer
 * subscribes to the controller's state and effects and wires the buttons. Detaching releases and
 * drops the controller. Deleting takes two steps: the controller's request shows a confirmation
 * dialog, and its confirmation effect is then passed to every registered delete listener.
 */
package com.dortevik.mobile.ui.settings.greetings

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.voicemail.greetings.domain.MediaGreetingCandidate
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutGreetingsPlayerBinding
import com.dortevik.mobile.ui.AudioImageButton
import com.dortevik.mobile.ui.base.media.MediaState
import com.dortevik.mobile.ui.settings.greetings.GreetingPlayerController.PlayerViewEffect.CallInProgressViewEffect
import com.dortevik.mobile.ui.settings.greetings.GreetingPlayerController.PlayerViewEffect.DeletionConfirmationViewEffect
import com.dortevik.mobile.ui.settings.greetings.GreetingPlayerController.PlayerViewEffect.DeletionRequestViewEffect
import java.util.Locale

/**
 * View that plays recorded or loaded greeting, allows to manipulate playing and trigger the
 * deletion of the recording. The view isn't getting the greeting by itself. Library user should
 * pass it via setGreeting() method.
 *
 * Usage sample:
 *  player.setGreeting(someGreeting)
 *  player.addOnDeleteGreetingListener { deleteGreeting(it) }
 *
 */
class GreetingPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? =
null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Kept here so that a candidate set before attach, or across a detach, reaches each new
     * controller.
     */
    private var candidate: MediaGreetingCandidate? = null

    private var voicemailBoxId: String? = null

    /**
     * Lifecycle replays onCreate to an observer added after the owner is already created. So this
     * wiring runs as soon as the view attaches. Because the observer is removed on detach and
     * added again on attach, it runs again for each new controller.
     */
    private val lifeCycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            super.onCreate(owner)
            controller?.let { controller ->
                candidate?.let { controller.setGreetingCandidate(it) }
                observePlayerState(owner)
                observeMediaData(owner)
                setClickListeners()
            }
        }
    }
    /**
     * Non-null only between attach and detach. Every use is null-safe, so setters and clicks
     * outside that window only update the stored fields.
     */
    private var controller: GreetingPlayerController? = null
    /**
     * A set, so adding the same listener instance twice registers it once, and removing it needs
     * that same instance.
     */
    private val onDeleteListeners = HashSet<(MediaGreetingCandidate) -> Unit>()
    /**
     * String resource used as the deletion dialog's message until setDeleteMsgId replaces it.
     */
    private var deleteMsgId: Int = R.string.GreetingWillBeSetToDefault

    private var _binding: LayoutGreetingsPlayerBinding? = null
    /**
     * Throws if _binding is null. It is assigned in init and never cleared here.
     */
    private val binding get() = _binding!!

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new controller each time, because detaching releases the previous one.
        controller = GreetingPlayerController()
        voicemailBoxId?.let { controller?.setVoicemailBoxId(it) }
        candidate?.let { controller?.setGreetingCandidate(it) }
        // With no lifecycle owner in the view tree, nothing is observed and the buttons get no
        // click listeners.
        findViewTreeLifecycleOwner()?.lifecycle?.addObserver(lifeCycleObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Release comes before dropping the reference, so the controller can free its player.
        controller?.release()
        controller = null
        findViewTreeLifecycleOwner()?.lifecycle?.removeObserver(lifeCycleObserver)
    }

    init {
        _binding = LayoutGreetingsPlayerBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun setClickListeners() {
        binding.playButton.setOnClickListener {
            controller?.onPlayPauseClicked()
        }
        binding.deleteButton.setOnClickListener {
            controller?.onDeleteClicked()
        }
        binding.audioButton.setOnClickListener {
            controller?.changeAudio()
        }
    }

    private fun processViewEffect(viewEffect: GreetingPlayerController.PlayerViewEffect) {
        when (viewEffect) {
            // The dialog's Yes button calls onDeleteConfirmed. The controller then answers with
            // DeletionConfirmationViewEffect, which carries the greeting to notify listeners with.
            DeletionRequestViewEffect -> showDeletionDialog()
            is DeletionConfirmationViewEffect -> onDeleteListeners.forEach { it(viewEffect.greeting) }
            is CallInProgressViewEffect -> {
                MaterialAlertDialogBuilder(context)
                    .setMessage(R.string.DlgGsmCallInProgressRecord)
                    .setPositiveButton(R.string.Ok) { di, _ -> di.dismiss() }
                    .show()
            }
        }
    }

    private fun observePlayerState(viewLifecycleOwner: LifecycleOwner) {
        controller?.playerViewEffect?.observe(viewLifecycleOwner, { viewEffect ->
            processViewEffect(viewEffect)
        })
    }

    private fun observeMediaData(viewLifecycleOwner: LifecycleOwner) {
        controller?.playerViewState?.observe(viewLifecycleOwner, {
            // The controller's state is applied in full each time it emits, so every control
            // reflects the latest state.
            renderProgress(it.progress)
            renderDuration(it.duration)
            renderLoading(it.isLoading)
            renderPlaying(it.isPlaying)
            renderDeleteButton(it.hasDeleteButton)
            renderAudioButton(it.mediaState)
        })
    }

    private fun renderLoading(isLoading: Boolean) {
        binding.playerProgressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        // INVISIBLE keeps the play button's layout space while the spinner shows, so the
        // surrounding views do not shift.
        binding.playButton.visibility = if (isLoading) INVISIBLE else VISIBLE
        binding.seekBar.isEnabled = !isLoading
    }

    private fun renderDeleteButton(hasDeleteButton: Boolean) {
        binding.deleteButton.visibility = if (hasDeleteButton) View.VISIBLE else View.GONE
    }

    private fun renderPlaying(isPlaying: Boolean) {
        binding.playButton.setImageResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play)
    }

    private fun renderDuration(duration: Long) {
        with(binding.durationTimestamp) {
            // A negative duration means it is not known yet: the total is hidden and the seek bar
            // gets a zero range.
            if (duration < 0) {
                visibility = View.INVISIBLE
                binding.seekBar.max = 0
            } else {
                visibility = View.VISIBLE
                text = getFormattedTime(duration)
                // The seek bar works in milliseconds, the same unit renderProgress uses. For
                // example, 95000 gives a max of 95000 and the text "01:35".
                binding.seekBar.max = duration.toInt()
            }
        }
    }

    private fun renderProgress(progress: Long) {
        binding.seekBar.progress = progress.toInt()
        binding.currentTimestamp.text = getFormattedTime(progress)
    }

    private fun renderAudioButton(mediaState: MediaState?) {
        binding.audioButton.device =
            when (mediaState) {
                // A null state shows the phone icon, the same as NONE.
                MediaState.NONE, MediaState.PHONE, null -> AudioImageButton.AudioDevice.Phone
                MediaState.SPEAKER -> AudioImageButton.AudioDevice.Speaker
                MediaState.BLUETOOTH -> AudioImageButton.AudioDevice.Bluetooth
            }
    }

    /**
     * Stored for later controllers and forwarded right away if a controller already exists.
     */
    fun setGreeting(candidate: MediaGreetingCandidate) {
        this.candidate = candidate
        controller?.setGreetingCandidate(candidate)
    }

    fun addOnDeleteGreetingListener(listener: (MediaGreetingCandidate) -> Unit) {
        onDeleteListeners.add(listener)
    }

    fun removeOnDeleteGreetingListener(listener: (MediaGreetingCandidate) -> Unit) {
        onDeleteListeners.remove(listener)
    }

    /**
     * If deletion of greeting when this view is used sets custom delete message transfer string id
     * here.
     */
    fun setDeleteMsgId(msgId: Int) {
        deleteMsgId = msgId
    }

    fun setVoicemailBoxId(boxId: String) {
        // The box id is kept and handed to each new controller, so it survives detaching.
        voicemailBoxId = boxId
        controller?.setVoicemailBoxId(boxId)
    }

    private fun showDeletionDialog() {
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.DeleteGreeting)
            .setMessage(deleteMsgId)
            .setPositiveButton(R.string.Yes) { dialog, _ ->
                controller?.onDeleteConfirmed()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.No) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    companion object {
        /**
         * Minutes and seconds padded to two digits. Minutes do not roll over into hours, so
         * 3723000 ms shows as "62:03".
         */
        private const val TIME_FORMAT = "%02d:%02d"

        private const val TIME_ZERO = "00:00"

        private fun getFormattedTime(msecs: Long): String {
            // Integer division drops partial seconds: 95500 ms becomes 95 s, which is 1 minute and
            // 35 seconds.
            return if (msecs == 0L) TIME_ZERO else String.format(
                Locale.US,
                TIME_FORMAT,
                msecs / 1000 / 60,
                msecs / 1000 % 60
            )
        }
    }

}
