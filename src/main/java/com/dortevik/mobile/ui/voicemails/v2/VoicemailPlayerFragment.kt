/*
 * Plays one voicemail inside a bottom sheet dialog and shows its sender, date, transcription and
 * actions: call, message, profile, mark and delete. The fragment unwraps the voicemail from its
 * arguments and passes it to VoicemailPlayerViewModel, which holds playback and voicemail state.
 * Clicks, seek-bar drags, lifecycle steps and volume keys all go to the view model. The fragment
 * then observes the view model's values to update views, show dialogs and toasts, start
 * activities, pick the volume-control stream and toggle keep-screen-on. Because onCreateDialog and
 * onViewCreated read view model properties, the view model must be set up in onCreate first.
 */
package com.dortevik.mobile.ui.voicemails.v2

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupMenu
import android.widget.SeekBar
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.models.voicemails.VoicemailModel
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.mobile.BaseBottomSheetDialog
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentDialogVoicemailPlayerV2Binding
import com.dortevik.mobile.ui.PopupMenuUtils
import com.dortevik.mobile.ui.base.ProximitySensor
import com.dortevik.mobile.ui.base.media.MediaState
import com.dortevik.mobile.ui.base.media.PlayingState
import com.dortevik.mobile.ui.contacts.ContactDetailsActivity
import com.dortevik.mobile.ui.home.HomeActivity
import com.dortevik.mobile.ui.messaging.MessagingHelper
import com.dortevik.mobile.ui.messaging.ThreadActivity
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.utilities.DateUtils
import com.dortevik.mobile.utilities.LocalizationUtils

import java.util.Locale

import org.parceler.Parcels

class VoicemailPlayerFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroy; null outside that window.
     */
    private var _binding: FragmentDialogVoicemailPlayerV2Binding? = null
    /**
     * The !! throws NullPointerException when read before onCreateView or after onDestroy, so
     * every view access must fall inside that window.
     */
    private val binding: FragmentDialogVoicemailPlayerV2Binding get() = _binding!!

    /**
     * Scoped to this fragment, so it outlives configuration changes of the fragment but not its
     * removal.
     */
    private val viewModel: VoicemailPlayerViewModel by viewModels()

    /**
     * Resolved on the first volume key press, so it needs the fragment to be attached to an
     * activity at that moment.
     */
    private val audioManager by lazy {
        requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The argument must be a Parceler-wrapped VoicemailModel stored under VOICEMAIL_DATA; a
        // missing or null argument fails fast with IllegalArgumentException.
        val voicemail = arguments?.getParcelable<Parcelable>(VOICEMAIL_DATA)
            ?.let { Parcels.unwrap<VoicemailModel>(it) }
            ?: throw IllegalArgumentException("Voicemail data should be passed")

        // A new ProximitySensor is created on every onCreate, including recreation. The view model
        // gets it together with the voicemail before any view model property is read.
        viewModel.setup(voicemail, ProximitySensor(requireContext()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the dialog attaches the returned root
        // itself.
        _binding = FragmentDialogVoicemailPlayerV2Binding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BaseBottomSheetDialog(requireContext()).apply {
            isHideable = true
            // Chosen once when the dialog is built, so the dialog does not switch to or from
            // fullscreen if transcription availability changes later.
            isFullscreenDialog = viewModel.isTranscriptionAvailable
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setClickListeners()
        setSeekBarListeners()

        // These three read view model values once, so they rely on the setup done in onCreate.
        setupMessagingViews(viewModel.isMessagingAvailable)
        setupPlayerViews(duration = viewModel.voicemailDuration)
        setupVoicemailData(viewModel.voicemailDate)

        // Observe events
        observeDismiss()

        // Observe UI changes
        observeTranscriptionState()

        observeMessagingEvents()
        observeVoicemailData()
        observePlayerData()
        observeAudioOutputEvents()
        observeDeleteEvents()
        observeCallEvents()
        observeMarkEvents()
        observeProfileEvents()
        observeRequestErrors()

        // System
        observeVolumeStream()
        observeLockScreen()

        // Attached to the dialog, so volume keys are handled here while the dialog has focus
        // instead of going to the activity.
        requireDialog().setOnKeyListener(keyListener)
    }

    override fun onStart() {
        super.onStart()
        // Called on every start, so permission granted while the screen was in the background is
        // reported on return.
        viewModel.onScreenShown()
        viewModel.onPhonePermission(isPhonePermissionGranted())
    }

    override fun onResume() {
        super.onResume()
        // onActive and onInactive pair with resume and pause, inside the shown and hidden pair
        // from start and stop.
        viewModel.onActive()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onInactive()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onScreenHidden()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view model is told first; the binding is cleared only afterwards.
        viewModel.onDestroy()
        _binding = null
    }

    // Observers ====================================================

    // Events

    private fun observeDismiss() {
        viewModel.dismissEvent.observe(viewLifecycleOwner) {
            // The view model closes the screen through this event, for example after close() from
            // the close button.
            dismiss()
        }
    }

    // Transcription

    private fun observeTranscriptionState() {
        viewModel.transcriptionState.observe(viewLifecycleOwner) { state ->
            updateTranscriptionViews(state)
            // Elevation is on for every state except NotAvailable, including loading and error
            // states.
            updateElevations(isShowElevation = state != TranscriptionState.NotAvailable)
        }
    }

    // Messaging

    private fun observeMessagingEvents() {
        viewModel.unableToSendMessageToAnonymousEvent.observe(
            viewLifecycleOwner
        ) {
            showUnableToSendMessageDialog(R.string.messaging_unable_send_message_anonymous_dlg_msg)
        }

        viewModel.unableToSendMessageNoDidsEvent.observe(
            viewLifecycleOwner
        ) {
            showUnableToSendMessageDialog(R.string.messaging_unable_send_message_ext_dlg_msg)
        }

        // The numbers are formatted only for display in the chooser; the selected value is handed
        // back to the view model.
        viewModel.selectDestinationEvent.observe(viewLifecycleOwner) { physicalDids ->
            MessagingHelper.showSelectDestinationDialog(
                getActivity() as AppCompatActivity,
                PhoneNumberFormatter.formatNumbersArray(physicalDids)
            ) { selectedDid ->
                viewModel.messagingDestinationSelected(selectedDid)
            }
        }

        viewModel.showMessagingEvent.observe(viewLifecycleOwner) {
            Intent(getActivity() as Context, HomeActivity::class.java).apply {
                // Opens HomeActivity with a custom action string instead of extras.
                action = "com.dortevik.office2.VIEW_MESSAGING"
                startActivity(this)
            }
        }

        viewModel.showThreadEvent.observe(viewLifecycleOwner) { listeners ->
            Intent(getActivity() as Context, ThreadActivity::class.java).apply {
                // Wrapped with Parceler so the list can travel as a Parcelable extra.
                putExtra("contacts_with_numbers", Parcels.wrap(listeners))
                startActivity(this)
            }
        }
    }

    // Voicemail data

    private fun observeVoicemailData() {
        viewModel.sender.observe(viewLifecycleOwner) { senderInfo ->
            when (senderInfo) {
                is SenderInfo.Anonymous -> {
                    binding.voicemailTitle.text = getString(R.string.contact_anonymous)
                    updateOptionViewsAvailability(isAvailable = false)
                }
                is SenderInfo.Sender -> {
                    binding.voicemailTitle.text = senderInfo.senderName
                    updateOptionViewsAvailability(isAvailable = true)
                }
            }
        }

        // The label names the action a tap will perform: a new voicemail offers "mark heard", and
        // a heard one offers "mark unheard".
        viewModel.isNew.observe(viewLifecycleOwner) { isNew ->
            binding.markOption.apply {
                setText(
                    if (isNew) {
                        R.string.voicemail_player_option_mark_heard
                    } else {
                        R.string.voicemail_player_option_mark_unheard
                    }
                )
                setIconResource(
                    if (isNew) {
                        R.drawable.ic_mark_heard
                    } else {
                        R.drawable.ic_mark_unheard
                    }
                )
            }
        }
    }

    // Player

    private fun observePlayerData() {
        viewModel.currentTimestamp.observe(viewLifecycleOwner) { timestamp ->
            binding.player.currentTimestamp.text = getFormatedTime(timestamp)
        }

        viewModel.progress.observe(viewLifecycleOwner) { progress ->
            binding.player.seekBar.progress = progress
        }

        viewModel.playingState.observe(viewLifecycleOwner) { state ->
            when (state) {
                // Any other playing state leaves the current icon unchanged.
                PlayingState.STOPPED ->
                    binding.player.playButton.setImageResource(R.drawable.ic_play)
                PlayingState.STARTED ->
                    binding.player.playButton.setImageResource(R.drawable.ic_pause)
                else ->
                    Unit
            }
        }

        viewModel.playerLoadingState.observe(viewLifecycleOwner) { isLoading ->
            binding.player.playerProgressBar.isVisible = isLoading
            // isInvisible keeps the play button's layout space, so the spinner takes its place
            // without shifting the other controls.
            binding.player.playButton.isInvisible = isLoading
        }
    }

    private fun observeAudioOutputEvents() {
        viewModel.showAudioOutputsEvent.observe(viewLifecycleOwner) {
            showAudioOutputPopup()
        }

        viewModel.audioState.observe(viewLifecycleOwner) { audioState ->
            binding.player.audioButton.run {
                when (audioState) {
                    // Every state other than BLUETOOTH and SPEAKER shows the phone icon.
                    MediaState.BLUETOOTH -> setBluetooth()
                    MediaState.SPEAKER -> setSpeaker()
                    else -> setPhone()
                }
            }
        }
    }

    private fun observeDeleteEvents() {
        // Deletion only reaches the view model through the positive button; cancel just closes the
        // confirmation dialog.
        viewModel.showDeleteConfirmationEvent.observe(viewLifecycleOwner) {
            MaterialAlertDialogBuilder(requireContext())
                .setTitle(R.string.voicemail_player_delete_confirmation_dialog_title)
                .setMessage(R.string.voicemail_player_delete_confirmation_dialog_message)
                .setPositiveButton(
                    R.string.voicemail_player_delete_confirmation_dialog_positive_button
                ) { dialog, _ ->
                    viewModel.deleteConfirmed()
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }

        // The success toast is shown before the player closes, because the voicemail no longer
        // exists.
        viewModel.voicemailDeletedEvent.observe(viewLifecycleOwner) {
            Toast.makeText(
                requireContext(),
                R.string.vmplay_deleted_success,
                Toast.LENGTH_SHORT
            ).show()

            dismiss()
        }
    }

    private fun observeCallEvents() {
        // Casting getActivity() requires the host to be an AppCompatActivity that is still
        // attached; otherwise the cast throws.
        viewModel.makeCallEvent.observe(viewLifecycleOwner) { numberToCall ->
            CallHelper.getInstance().makeCall(getActivity() as AppCompatActivity, numberToCall)
        }

        viewModel.showActiveCallEvent.observe(viewLifecycleOwner) {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.dlg_gsm_call_in_progress_vm)
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    private fun observeMarkEvents() {
        // The toast text joins two strings with one space: the "was marked" string, then either
        // the new or the heard label, depending on isNew.
        viewModel.voicemailMarkedAsNewEvent.observe(viewLifecycleOwner) { isNew ->
            val newStateText = if (isNew) {
                getString(R.string.vmplay_new)
            } else {
                getString(R.string.vmplay_heard)
            }

            val messageToShow = getString(R.string.vmplay_msg_was_marked) + ' ' + newStateText

            Toast.makeText(
                requireContext(),
                messageToShow,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun observeProfileEvents() {
        viewModel.showContactProfileEvent.observe(viewLifecycleOwner) { model ->
            Intent(getActivity() as Context, ContactDetailsActivity::class.java).apply {
                putExtra("contact_extra", Parcels.wrap(model))
                startActivity(this)
            }
        }
    }

    private fun observeRequestErrors() {
        viewModel.showRequestErrorEvent.observe(viewLifecycleOwner) { voicemailError ->
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(
                    LocalizationUtils.getLocalizedError(getActivity() as Context, voicemailError)
                )
                .setPositiveButton(R.string.ok) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    // System

    private fun observeVolumeStream() {
        // From here on, hardware volume keys control the stream the view model chooses, for
        // example while audio plays through the earpiece.
        viewModel.volumeStream.observe(viewLifecycleOwner) { volumeStream ->
            requireActivity().setVolumeControlStream(volumeStream)
        }
    }

    private fun observeLockScreen() {
        viewModel.screenLock.observe(viewLifecycleOwner) { isEnabled ->
            if (isEnabled) {
                // The flag is set on the host activity's window, not on the dialog's window.
                requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    // View ====================================================

    private fun setClickListeners() {
        binding.run {
            closeButton.setOnClickListener {
                viewModel.close()
            }

            // The reload button sits in the block that only shows for the ErrorAndReloadOption
            // transcription state.
            errorReloadBlock.reloadButton.setOnClickListener {
                viewModel.reloadDetails()
            }

            callOption.setOnClickListener {
                viewModel.callClicked()
            }

            messageOption.setOnClickListener {
                viewModel.messageClicked()
            }

            profileOption.setOnClickListener {
                viewModel.profileClicked()
            }

            markOption.setOnClickListener {
                viewModel.markClicked()
            }

            deleteOption.setOnClickListener {
                viewModel.deleteClicked()
            }

            player.playButton.setOnClickListener {
                viewModel.onPlayPauseClicked()
            }

            player.audioButton.setOnClickListener {
                viewModel.onAudioClicked()
            }
        }
    }

    private fun setSeekBarListeners() {
        binding.player.seekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only drags by the user are forwarded. Progress set by the progress observer
                    // arrives with fromUser false, so it does not loop back to the view model.
                    if (fromUser) {
                        viewModel.onProgressChanged(progress)
                    }
                }

                // Start and stop bracket a drag, and the final thumb position is sent when the
                // drag ends.
                override fun onStartTrackingTouch(seekBar: SeekBar) = viewModel.onProgressChangingStart()

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    viewModel.onProgressChangingEnd(seekBar.progress)
                }
            }
        )
    }

    /**
     * When messaging is off, the option is hidden rather than disabled, so it cannot be tapped.
     * When on, the same listener set in setClickListeners is set again.
     */
    private fun setupMessagingViews(isMessagingAvailable: Boolean) {
        binding.messageOption.run {
            if (isMessagingAvailable) {
                setOnClickListener {
                    viewModel.messageClicked()
                }
                isVisible = true
            } else {
                isVisible = false
            }
        }
    }

    private fun setupPlayerViews(duration: Int) {
        binding.player.run {
            // The duration is in milliseconds, as getFormatedTime reads it, so the seek bar range
            // runs from 0 to the length in milliseconds.
            seekBar.max = duration
            durationTimestamp.text = getFormatedTime(duration)
        }
    }

    private fun setupVoicemailData(date: Long) {
        // The date is an epoch value in milliseconds, formatted with the pattern DateUtils
        // supplies for this screen.
        binding.voicemailDate.text = DateUtils(requireContext()).getDateFormatVmPlayV2().format(date)
    }

    private fun updateTranscriptionViews(transcriptionState: TranscriptionState) = with(binding) {
        // Each indicator is tied to exactly one state, so at most one of these three is visible at
        // a time.
        transcriptionProgressBar.isVisible = transcriptionState is TranscriptionState.Loading
        transcriptionNotAvailableLabel.isVisible = transcriptionState is TranscriptionState.Error
        errorReloadBlock.root.isVisible = transcriptionState is TranscriptionState.ErrorAndReloadOption

        // Hide entire container if transcription is not available
        transcriptionContainer.isVisible =
            transcriptionState != TranscriptionState.NotAvailable

        // Only the Text state carries text; every other state hides the text view.
        if (transcriptionState is TranscriptionState.Text) {
            transcriptionText.text = transcriptionState.text
            transcriptionText.isVisible = true
        } else {
            transcriptionText.isVisible = false
        }
    }

    private fun updateElevations(isShowElevation: Boolean) {
        // Update player elevation depend on transcription availability

        binding.playerContainer.elevation = if (isShowElevation) {
            // The dimension is converted to whole pixels, then to the float that elevation
            // expects.
            resources.getDimensionPixelSize(R.dimen.player_elevation).toFloat()
        } else {
            0.0f
        }
    }

    private fun updateOptionViewsAvailability(isAvailable: Boolean) {
        binding.run {
            callOption.isEnabled = isAvailable
            messageOption.isEnabled = isAvailable
            profileOption.isEnabled = isAvailable
        }
    }

    private fun showUnableToSendMessageDialog(@StringRes msgRes: Int) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.messaging_unable_send_message_dlg_title)
            .setMessage(msgRes)
            .setPositiveButton(R.string.close) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    private fun showAudioOutputPopup() {
        val audioSettingsMenu = PopupMenu(requireContext(), binding.player.audioButton).apply {
            getActivity()?.menuInflater?.inflate(R.menu.menu_audio_mode_v2, menu)
        }

        PopupMenuUtils.setForceShowIcon(audioSettingsMenu)

        audioSettingsMenu.setOnMenuItemClickListener { menuItem ->
            onAudioMenuItemClick(menuItem)
        }

        audioSettingsMenu.show()
    }

    private fun onAudioMenuItemClick(it: MenuItem): Boolean {
        // Unknown menu items are consumed without changing the output.
        val audioState = when (it.itemId) {
            R.id.audio_mode_bluetooth -> MediaState.BLUETOOTH
            R.id.audio_mode_earpiece -> MediaState.PHONE
            R.id.audio_mode_speaker -> MediaState.SPEAKER
            else -> return true
        }

        viewModel.selectAudioOutput(audioState)

        return true
    }

    // System ====================================================

    private val keyListener = DialogInterface.OnKeyListener { _, keyCode, event ->
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Only ACTION_DOWN changes the volume, and a held key keeps sending ACTION_DOWN
            // repeats, so the level keeps stepping. ACTION_UP is still consumed, so the system
            // does not also change its own default stream.
            if (event.action == KeyEvent.ACTION_DOWN) {
                val direction = if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                    AudioManager.ADJUST_RAISE else AudioManager.ADJUST_LOWER

                // Adjusts the stream the view model uses for playback, and FLAG_SHOW_UI shows the
                // system volume panel.
                audioManager.adjustStreamVolume(
                    viewModel.getCurrentVolumeStream(), direction, AudioManager.FLAG_SHOW_UI
                )
            }

            true
        } else {
            // Every other key, such as back, falls through to the dialog's default handling.
            false
        }
    }

    private fun getFormatedTime(msecs: Int): String {
        // Zero is returned as the constant. Other values are cut down to whole seconds: 125,900 ms
        // gives 125 s, shown as "02:05". Minutes are not capped at 59, so 3,600,000 ms shows as
        // "60:00", and 500 ms formats to "00:00".
        return if (msecs == 0) {
            TIME_ZERO
        } else {
            val seconds = msecs / 1000

            // Locale.US keeps the digits ASCII whatever the device locale is.
            String.format(
                Locale.US,
                TIME_FORMAT,
                seconds / 60,
                seconds % 60
            )
        }
    }

    private fun isPhonePermissionGranted() =
        PermissionsChecker.isReadPhoneStatePermissionGranted(requireContext())

    companion object {
        // The key under which the Parceler-wrapped VoicemailModel is stored; onCreate reads it
        // back.
        const val VOICEMAIL_DATA = "voicemail_data"

        private const val TIME_ZERO = "00:00"
        private const val TIME_FORMAT = "%02d:%02d"

        @JvmStatic
        fun newInstance(args: Bundle) = VoicemailPlayerFragment().apply {
            arguments = args
        }
    }
}
