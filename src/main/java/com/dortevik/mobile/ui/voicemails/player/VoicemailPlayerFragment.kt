/*
 * Shows a bottom-sheet dialog that plays one voicemail passed in its arguments, sending user
 * actions to VoicemailPlayerViewModel and drawing the screen from that view model's LiveData
 * streams. onCreate reads the voicemail and the optional progress flag and calls viewModel.setup
 * before anything else reads the view model. onCreateDialog uses transcription availability to
 * pick full-screen mode, and onViewCreated fills the static views, wires listeners and subscribes
 * observers tied to the view lifecycle. Lifecycle callbacks report shown, hidden, inactive and
 * dismissed to the view model, and onStart/onStop pair the proximity sensor with the
 * keep-screen-on flag.
 */
package com.dortevik.mobile.ui.voicemails.player

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupMenu
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.android.asl.utils.tryToFormatPhoneNumber
import com.dortevik.android.asl.voicemails.domain.models.VoicemailDomainModel
import com.dortevik.mobile.BaseBottomSheetDialog
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentDialogVoicemailPlayerV2Binding
import com.dortevik.mobile.ui.DialogsHelper
import com.dortevik.mobile.ui.PopupMenuUtils
import com.dortevik.mobile.ui.base.ProximitySensor
import com.dortevik.mobile.ui.base.media.MediaState
import com.dortevik.mobile.ui.base.media.PlayingState
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.messaging.v2.MessagingHelperV2
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.utilities.DateUtils
import com.dortevik.mobile.v2.contactdetails.view.ContactDetailsActivity
import java.util.Locale

/**
 * Must be built through newInstance or newInstanceWithOldProgress, because onCreate fails when no
 * voicemail is found in the arguments.
 */
class VoicemailPlayerFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Key for the VoicemailDomainModel parcelable; a missing value, or one of another type,
         * ends in the requireNotNull failure in onCreate.
         */
        const val VOICEMAIL_DATA = "voicemail_data"
        /**
         * Key for the boolean passed to viewModel.setup as needToSaveProgress; when it is absent,
         * onCreate reads false.
         */
        const val EXTRA_IS_TO_SAVE_PLAYER_PROGRESS = "EXTRA_IS_TO_SAVE_PLAYER_PROGRESS"
        /**
         * Minutes and seconds, each padded to two digits; minutes are not folded into hours, so
         * 3,725,000 ms becomes "62:05".
         */
        private const val TIME_FORMAT = "%02d:%02d"
        private const val TIME_ZERO = "00:00"

        @JvmStatic
        fun newInstance(voicemailToPlay: VoicemailDomainModel) = VoicemailPlayerFragment().apply {
            arguments = bundleOf(VOICEMAIL_DATA to voicemailToPlay)
        }

        @JvmStatic
        fun newInstanceWithOldProgress(voicemailToPlay: VoicemailDomainModel) = VoicemailPlayerFragment().apply {
            arguments = bundleOf(
                EXTRA_IS_TO_SAVE_PLAYER_PROGRESS to true,
                VOICEMAIL_DATA to voicemailToPlay
            )
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroy; the binding getter throws a
     * NullPointerException outside that window.
     */
    private var _binding: FragmentDialogVoicemailPlayerV2Binding? = null
    private val binding get() = _binding!!

    /**
     * Created in onCreate; registerSensor and unregisterSensor in onStart/onStop depend on it
     * being set.
     */
    private lateinit var proximitySensor: ProximitySensor

    private val viewModel: VoicemailPlayerViewModel by viewModels()
    /**
     * Resolved from the activity on first use, which is the first volume key press handled by
     * keyListener.
     */
    private val audioManager: AudioManager by lazy {
        requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val voicemailToPlay = arguments?.let {
            // API 33 and later use the typed getParcelable; older versions use the untyped call
            // with a safe cast, so a value of another type becomes null.
            if (Build.VERSION.SDK_INT >= 33) {
                it.getParcelable(VOICEMAIL_DATA, VoicemailDomainModel::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable(VOICEMAIL_DATA) as? VoicemailDomainModel
            }
        }
        // No arguments, or no stored flag, both give false.
        val needToSaveProgress = arguments?.getBoolean(EXTRA_IS_TO_SAVE_PLAYER_PROGRESS, false) ?: false
        // Throws IllegalArgumentException with this message when the arguments or the voicemail
        // are missing.
        requireNotNull(voicemailToPlay) { "Voicemail data should be passed" }
        // Must run before onCreateDialog and onViewCreated, which read isTranscriptionAvailable,
        // isMessagingAvailable, voicemailDuration and voicemailDate from the view model.
        viewModel.setup(voicemailToPlay, needToSaveProgress)
        proximitySensor = ProximitySensor(requireContext())
        // Called before onCreateDialog, so the theme property passed to BaseBottomSheetDialog
        // already holds this style.
        setStyle(STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the dialog fragment attaches the returned root to the
        // dialog itself.
        _binding = FragmentDialogVoicemailPlayerV2Binding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BaseBottomSheetDialog(requireContext(), theme)
        dialog.setHideable(true)
        // Full-screen mode is chosen once, when the dialog is created; later transcription state
        // changes only toggle views and the player elevation.
        dialog.setFullscreenDialog(viewModel.isTranscriptionAvailable)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Static values from the view model are shown first; the observers below then keep the
        // views in step with later changes.
        setClickListeners()
        setSeekBarListeners()
        setupMessagingViews(viewModel.isMessagingAvailable)
        setupPlayerViews(viewModel.voicemailDuration)
        setupVoicemailDate(viewModel.voicemailDate)

        observeDismiss()
        observeTranscriptionState()
        observeMessagingEvents()
        observeVoicemailData()
        observePlayerData()
        observeAudioOutputState()
        observeAudioOutputEvents()
        observeDeleteEvents()
        observeCallEvents()
        observeMarkEvents()
        observeProfileEvents()
        observeRequestErrors()
        observeVolumeStream()
        observeBoxName()

        // Set on the dialog because key events reach the dialog window, not the activity, while
        // the sheet is showing.
        requireDialog().setOnKeyListener(keyListener)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs after the base class has handled the dismissal.
        viewModel.onDismissed()
    }

    override fun onStart() {
        super.onStart()

        registerSensor()
        viewModel.onScreenShown()
        // Checked on every start, because the permission can change while the fragment is stopped.
        viewModel.onPhonePermission(isPhonePermissionGranted())
    }

    override fun onPause() {
        super.onPause()

        viewModel.onInactive()
    }

    override fun onStop() {
        super.onStop()

        unregisterSensor()
        viewModel.onScreenHidden()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cleared here, not in onDestroyView; observers use viewLifecycleOwner, so they stop
        // before the view goes away.
        _binding = null
    }

    private fun observeDismiss() {
        viewModel.dismissEvent.observe(viewLifecycleOwner) {
            dismiss()
        }
    }

    private fun observeTranscriptionState() {
        viewModel.transcriptionState.observe(viewLifecycleOwner) {
            updateTranscriptionViews(it)
            // Any state other than NotAvailable raises the player container above the
            // transcription area.
            updateElevations(it != TranscriptionState.NotAvailable)
        }
    }

    private fun observeMessagingEvents() {
        viewModel.unableToSendMessageToAnonymousEvent.observe(viewLifecycleOwner) {
            showUnableToSendMessageDialog(R.string.UnsupportedNumberMessage)
        }
        viewModel.unableToSendMessageNoDidsEvent.observe(viewLifecycleOwner) {
            showUnableToSendMessageDialog(R.string.MessagingUnableSendMessageExtDlgMsg)
        }
        viewModel.selectDestinationEvent.observe(viewLifecycleOwner) {
            // The cast throws unless the host activity is an AppCompatActivity.
            val activity = activity as AppCompatActivity
            val didNumbers = PhoneNumberFormatter.formatNumbersArray(it)
            // The list shows formatted numbers, and the chosen string is passed back to the view
            // model as it stands.
            MessagingHelperV2.showSelectDestinationDialog(activity, didNumbers) { selectedItem: String ->
                viewModel.messagingDestinationSelected(selectedItem)
            }
        }
        viewModel.showMessagingEvent.observe(viewLifecycleOwner) {
            val intent = Intent(activity, HomeActivity::class.java)
            intent.action = "com.dortevik.office2.VIEW_MESSAGING"
            startActivity(intent)
        }
        // Opens messaging in HomeActivity with CLEAR_TOP and a one-element "contacts_with_numbers"
        // array, then closes the player.
        viewModel.showThreadEvent.observe(viewLifecycleOwner) {
            val intent = Intent(activity, HomeActivity::class.java)
            intent.action = "com.dortevik.office2.VIEW_MESSAGING"
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra(
                "contacts_with_numbers",
                arrayOf(it)
            )
            startActivity(intent)
            viewModel.close()
        }
    }

    private fun observeVoicemailData() {
        viewModel.viewState.observe(viewLifecycleOwner) {
            // Anonymous senders get a fixed label; other sender names go through phone number
            // formatting, which tries to format them as numbers.
            when (val senderInfo = it.senderInfo) {
                is SenderInfo.Anonymous -> {
                    binding.voicemailTitle.text = getString(R.string.Anonymous)
                }
                is SenderInfo.Sender -> {
                    binding.voicemailTitle.text = tryToFormatPhoneNumber(senderInfo.senderName)
                }
            }
            updateOptionViewsAvailability(it)
        }
        viewModel.isNew.observe(viewLifecycleOwner) {
            // A voicemail that is still new offers "mark as heard", and one already heard offers
            // "mark as unheard", each with its own icon.
            binding.markOption.setText(if (it) R.string.MarkAsHeard else R.string.MarkAsUnheard)
            binding.markOption.setIconResource(
                if (it) R.drawable.ic_mark_heard else R.drawable.ic_mark_unheard
            )
        }
    }

    private fun observePlayerData() {
        viewModel.playerWrapper.currentTimestamp.observe(viewLifecycleOwner) {
            binding.player.currentTimestamp.text = getFormatedTime(it)
        }
        viewModel.playerWrapper.progress.observe(viewLifecycleOwner) {
            // Progress is in milliseconds, the same unit as seekBar.max set in setupPlayerViews,
            // so the thumb position follows playback time.
            binding.player.seekBar.progress = it.toInt()
        }
        viewModel.playerWrapper.playingState.observe(viewLifecycleOwner) {
            with(binding.player) {
                // Playback speed can only be changed while playing; any state other than STOPPED
                // or STARTED leaves the button and the speed control as they are.
                when (it) {
                    PlayingState.STOPPED -> {
                        playButton.setImageResource(R.drawable.ic_play)
                        exoPlaybackSpeed.isEnabled = false
                    }
                    PlayingState.STARTED -> {
                        playButton.setImageResource(R.drawable.ic_pause)
                        exoPlaybackSpeed.isEnabled = true
                    }
                    else -> {
                    }
                }
            }
        }
        viewModel.playerWrapper.playerLoadingState.observe(viewLifecycleOwner) {
            with(binding.player) {
                // While loading, the spinner takes the play button's place; isInvisible keeps the
                // button's layout space so nothing shifts.
                playerProgressBar.isVisible = it
                playButton.isInvisible = it
            }
        }
        viewModel.playerWrapper.playbackSpeed.observe(viewLifecycleOwner) {
            binding.player.exoPlaybackSpeed.setImageResource(
                when (it) {
                    1 -> R.drawable.ic_playback_speed_1
                    2 -> R.drawable.ic_playback_speed_2
                    else -> R.drawable.ic_playback_speed_0
                }
            )
        }
    }

    private fun observeAudioOutputState() {
        viewModel.playerWrapper.audioState.observe(viewLifecycleOwner) {
            with(binding.player.audioButton) {
                // Every state other than SPEAKER or BLUETOOTH is shown as the phone earpiece.
                when (it) {
                    MediaState.SPEAKER -> setSpeaker()
                    MediaState.BLUETOOTH -> setBluetooth()
                    else -> setPhone()
                }
            }
        }
    }

    private fun observeAudioOutputEvents() {
        viewModel.playerWrapper.showAudioOutputsEvent.observe(viewLifecycleOwner) {
            showAudioOutputPopup()
        }
    }

    private fun observeDeleteEvents() {
        // Both deletion and recovery show a toast and then close the player.
        viewModel.voicemailDeletedEvent.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), R.string.VoicemailMovedToDeleted, Toast.LENGTH_SHORT)
                .show()
            viewModel.close()
        }
        viewModel.voicemailRecoveredEvent.observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), R.string.VoicemailRecovered, Toast.LENGTH_SHORT)
                .show()
            viewModel.close()
        }
    }

    private fun observeCallEvents() {
        viewModel.makeCallEvent.observe(viewLifecycleOwner) {
            CallHelper.getInstance().makeCall(activity as AppCompatActivity, it)
        }
        viewModel.showActiveCallEvent.observe(viewLifecycleOwner) {
            // The message is two strings joined by a space, with one OK button that only dismisses
            // the dialog.
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(getString(R.string.ThereIsCallInProgress) + " " +
                        getString(R.string.HangUpBeforePlayingVoicemail))
                .setPositiveButton(R.string.Ok) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    private fun observeMarkEvents() {
        viewModel.voicemailMarkedAsNewEvent.observe(viewLifecycleOwner) {
            // The toast reads the "was marked" text followed by "new" when the event value is
            // true, or by "heard" when it is false.
            Toast.makeText(
                requireContext(),
                "${getString(R.string.VmplayMsgWasMarked)} ${
                    getString(
                        if (it) R.string.VmplayNew else R.string.VmplayHeard
                    )
                }",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun observeProfileEvents() {
        viewModel.showContactProfileEvent.observe(viewLifecycleOwner) {
            val intent = ContactDetailsActivity.newIntent(requireContext(), it)
            startActivity(intent)
        }
    }

    private fun observeRequestErrors() {
        viewModel.showRequestErrorEvent.observe(viewLifecycleOwner) {
            DialogsHelper.showConnectionErrorDialog(requireActivity())
        }
    }

    private fun observeVolumeStream() {
        viewModel.playerWrapper.volumeStream.observe(viewLifecycleOwner) {
            // Volume keys that the activity handles then change the stream the player is using.
            requireActivity().volumeControlStream = it
        }
    }

    private fun observeBoxName() {
        viewModel.boxNameState.observe(viewLifecycleOwner) {
            showVoicemailBoxName(it)
        }
    }

    private fun setClickListeners() {
        binding.run {
            closeButton.setOnClickListener { viewModel.close() }
            // The reload button is only visible in the ErrorAndReloadOption transcription state.
            errorReloadBlock.reloadButton.setOnClickListener { viewModel.reloadDetails() }

            callOption.setOnClickListener { viewModel.callClicked() }
            messageOption.setOnClickListener { viewModel.messageClicked() }
            profileOption.setOnClickListener { viewModel.profileClicked() }
            markOption.setOnClickListener { viewModel.markClicked() }
            deleteOption.setOnClickListener { viewModel.deleteClicked() }
            recoverOption.setOnClickListener { viewModel.recoverClicked() }

            player.playButton.setOnClickListener { viewModel.onPlayPauseClicked() }
            player.audioButton.setOnClickListener { viewModel.onAudioClicked() }
            player.exoPlaybackSpeed.setOnClickListener { viewModel.onPlaybackSpeedClicked() }
        }
    }

    private fun setSeekBarListeners() {
        binding.player.seekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Only user drags are forwarded; progress set by the playerWrapper observer
                    // also fires this callback and would otherwise be sent back as a seek.
                    if (fromUser) {
                        viewModel.onProgressChanged(progress.toLong())
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    // Marks the start of a drag; onStopTrackingTouch reports the final thumb
                    // position when the drag ends.
                    viewModel.onProgressChangingStart()
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    viewModel.onProgressChangingEnd(seekBar.progress.toLong())
                }
            }
        )
    }

    private fun setupMessagingViews(isMessagingAvailable: Boolean) {
        with(binding.messageOption) {
            // When messaging is unavailable the option is removed from layout with GONE instead of
            // being disabled.
            if (isMessagingAvailable) {
                setOnClickListener { viewModel.messageClicked() }
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun setupPlayerViews(voicemailDuration: Long) {
        binding.player.run {
            // The seek bar range is the duration in milliseconds, so a 90,000 ms voicemail gives
            // max 90000 and "01:30".
            seekBar.max = voicemailDuration.toInt()
            durationTimestamp.text = getFormatedTime(voicemailDuration)
        }
    }

    private fun setupVoicemailDate(date: Long) {
        // The epoch-millisecond timestamp is formatted with the player's date pattern from
        // DateUtils.
        binding.voicemailDate.text = DateUtils(requireContext()).dateFormatVmPlayV2.format(date)
    }

    private fun showVoicemailBoxName(boxName: String?) {
        // A null or empty box name hides the label and frees its space.
        if (!boxName.isNullOrEmpty()) {
            binding.voicemailBoxName.visibility = View.VISIBLE
            binding.voicemailBoxName.text = boxName
        } else {
            binding.voicemailBoxName.visibility = View.GONE
        }
    }

    private fun updateTranscriptionViews(transcriptionState: TranscriptionState) {
        binding.run {
            // Spinner, error label, reload block and text each show in just one state; the
            // container shows in every state except NotAvailable.
            transcriptionProgressBar.isVisible = transcriptionState == TranscriptionState.Loading
            transcriptionNotAvailableLabel.isVisible = transcriptionState == TranscriptionState.Error
            errorReloadBlock.root.isVisible =
                transcriptionState == TranscriptionState.ErrorAndReloadOption
            transcriptionContainer.isVisible =
                transcriptionState != TranscriptionState.NotAvailable

            if (transcriptionState is TranscriptionState.Text) {
                transcriptionText.text = transcriptionState.text
                transcriptionText.isVisible = true
            } else {
                transcriptionText.isVisible = false
            }
        }
    }

    private fun updateElevations(needElevation: Boolean) {
        binding.run {
            playerContainer.elevation = if (needElevation) {
                // The dimension resource is read as whole pixels, and elevation then takes that
                // value as a float.
                resources.getDimensionPixelSize(R.dimen.player_elevation).toFloat()
            } else {
                0f
            }
        }
    }

    private fun updateOptionViewsAvailability(viewState: VoicemailPlayerViewState) {
        with(binding) {
            callOption.isEnabled = viewState.callBtnEnabled
            messageOption.isEnabled = viewState.messageBtnEnabled
            profileOption.isEnabled = viewState.profileBtnEnabled
            // A deleted voicemail offers "Delete forever" and recovery and hides marking; any
            // other voicemail shows plain delete and marking and hides recovery.
            if (viewState.isDeleted) {
                deleteOption.text = getString(R.string.DeleteForever)
                recoverOption.isVisible = true
                markOption.isGone = true
            } else {
                deleteOption.text = getString(R.string.Delete)
                recoverOption.isGone = true
                markOption.isVisible = true
            }
        }
    }

    private fun showUnableToSendMessageDialog(msgResId: Int) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.MessagingUnableToSendMessageTitle)
            .setMessage(msgResId)
            .setPositiveButton(R.string.Close) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun showAudioOutputPopup() {
        // The wrapper applies PopupMenuTheme to the popup, which is anchored to the audio button.
        val contextThemeWrapper: Context =
            ContextThemeWrapper(requireContext(), R.style.PopupMenuTheme)
        val popupMenu = PopupMenu(contextThemeWrapper, binding.player.audioButton)
        // The menu is filled through the activity's inflater; with no activity attached, it shows
        // with no items.
        activity?.menuInflater?.inflate(R.menu.menu_audio_mode_v2, popupMenu.menu)
        PopupMenuUtils.setForceShowIcon(popupMenu)
        popupMenu.setOnMenuItemClickListener { onAudioMenuItemClick(it) }
        popupMenu.show()
    }

    private fun onAudioMenuItemClick(item: MenuItem): Boolean {
        // Unknown item ids are consumed without changing the audio output.
        val menuItem = when (item.itemId) {
            R.id.audio_mode_earpiece -> MediaState.PHONE
            R.id.audio_mode_speaker -> MediaState.SPEAKER
            R.id.audio_mode_bluetooth -> MediaState.BLUETOOTH
            else -> return true
        }
        viewModel.selectAudioOutput(menuItem)
        return true
    }

    // Volume keys adjust the stream the player is currently using
    private val keyListener: DialogInterface.OnKeyListener =
        DialogInterface.OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Only ACTION_DOWN changes the volume; ACTION_UP is also consumed so the volume
                // key is not handled again elsewhere.
                if (event.action == KeyEvent.ACTION_DOWN) {
                    // -1 and 1 equal AudioManager.ADJUST_LOWER and ADJUST_RAISE; FLAG_SHOW_UI
                    // shows the system volume panel.
                    val delta = if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) -1 else 1
                    audioManager.adjustStreamVolume(
                        viewModel.playerWrapper.getCurrentVolumeStream(),
                        delta,
                        AudioManager.FLAG_SHOW_UI
                    )
                }
                return@OnKeyListener true
            }
            // Other keys return false so the dialog's default handling, such as back, still
            // applies.
            false
        }

    private fun getFormatedTime(msecs: Long): String {
        // Exact zero returns the constant directly; the formatted result would be the same
        // "00:00".
        if (msecs == 0L) {
            return TIME_ZERO
        }
        // Integer division drops the rest of a second: 1,999 ms gives 1 s, "00:01", and 125,000 ms
        // gives 125 s, "02:05". Locale.US keeps the digits ASCII.
        val seconds = msecs / 1000
        return String.format(Locale.US, TIME_FORMAT, seconds / 60, seconds % 60)
    }

    private fun isPhonePermissionGranted(): Boolean {
        // Reports whether the read-phone-state permission is granted; onStart passes the result to
        // the view model.
        return PermissionsChecker.isReadPhoneStatePermissionGranted(requireContext())
    }

    private fun registerSensor() {
        proximitySensor.registerSensor()
        // The screen is kept on for as long as the player is started; unregisterSensor clears the
        // flag in onStop.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun unregisterSensor() {
        proximitySensor.unregisterSensor()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
