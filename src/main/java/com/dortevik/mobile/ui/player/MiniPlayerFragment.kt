/*
 * Shows a compact bottom player for a recording or voicemail, mirroring state held in the
 * activity-scoped MiniPlayerViewModel and its playerWrapper. Clicks on the bar, close, play and
 * speed buttons go to the view model, and its LiveData streams come back to set the contact name,
 * time, progress, loading spinner, speed icon and volume stream. While the playing state is
 * STARTED the fragment registers the proximity sensor and keeps the screen on, dropping both on
 * STOPPED or in onStop. The view model's showExpandedPlayerEvent opens the full recording or
 * voicemail player through childFragmentManager.
 */
package com.dortevik.mobile.ui.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.recordings.domain.models.RecordingWithContactDomainModel
import com.dortevik.android.asl.utils.PermissionsChecker
import com.dortevik.android.asl.voicemails.domain.models.VoicemailDomainModel
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutBottomPlayerBinding
import com.dortevik.mobile.ui.base.ProximitySensor
import com.dortevik.mobile.ui.base.media.PlayingState
import com.dortevik.mobile.ui.recording.player.view.RecordingPlayerFragment
import com.dortevik.mobile.ui.recording.player.view.getFormattedTime
import com.dortevik.mobile.ui.voicemails.player.VoicemailPlayerFragment
import com.dortevik.mobile.utilities.getContactName

class MiniPlayerFragment : Fragment() {

    private var _binding: LayoutBottomPlayerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the activity, so the same instance and its player state outlive this fragment's
     * view and are shared with other fragments of that activity.
     */
    private val viewModel: MiniPlayerViewModel by activityViewModels()
    /**
     * Built in onCreate because it needs a context; onCreate runs before onStart and the
     * observers, which use it.
     */
    private lateinit var proximitySensor: ProximitySensor

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutBottomPlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        observeEvents()
        observePlayerData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        proximitySensor = ProximitySensor(requireContext())
    }

    override fun onStart() {
        super.onStart()
        // Reported on every start, so a READ_PHONE_STATE permission granted or revoked while the
        // fragment was stopped reaches the view model.
        viewModel.onPhonePermission(isPhonePermissionGranted())
        // LiveData does not redeliver an unchanged value to an observer that becomes active again,
        // so after onStop the playingState observer would not register the sensor on its own; this
        // check does it.
        if (viewModel.playerWrapper.playingState.value == PlayingState.STARTED) {
            registerSensor()
        }
    }

    override fun onStop() {
        super.onStop()
        // Releases the sensor and the keep-screen-on flag whenever the fragment is not visible. On
        // return, onStart registers the sensor again if the playing state is STARTED.
        unregisterSensor()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold a destroyed view hierarchy.
        _binding = null
    }

    private fun setupViews() {
        binding.root.setOnClickListener { viewModel.showExpandedPlayer() }

        binding.closeButton.setOnClickListener { viewModel.close() }

        binding.playButton.setOnClickListener { viewModel.onPlayPauseClicked() }

        binding.exoPlaybackSpeed.setOnClickListener { viewModel.onPlaybackSpeedClicked() }
    }

    private fun observeEvents() {
        // Each event carries a PlayerContent that showExpandedPlayer routes to the matching
        // full-screen player.
        viewModel.showExpandedPlayerEvent.observe(viewLifecycleOwner, ::showExpandedPlayer)
        viewModel.showActiveCallEvent.observe(viewLifecycleOwner) {
            MaterialAlertDialogBuilder(requireContext())
                .setMessage(R.string.DlgGsmCallInProgressRecord)
                .setPositiveButton(R.string.Ok) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    private fun observePlayerData() {
        viewModel.playerContent.observe(viewLifecycleOwner, { playerData ->
            binding.name.text = when (playerData) {
                is PlayerContent.PlayerRecordingContent -> {
                    playerData.recording.contact.getContactName(requireContext())
                }
                is PlayerContent.PlayerVoicemailContent -> {
                    // The voicemail contact is nullable, so a voicemail without a contact sets a
                    // null name.
                    playerData.voicemailToPlay.contact?.getContactName(requireContext())
                }
                null -> ""
            }
        })

        // Makes the hardware volume keys adjust the stream the player is using.
        viewModel.playerWrapper.volumeStream.observe(viewLifecycleOwner, { volumeStream ->
            requireActivity().volumeControlStream = volumeStream
        })

        viewModel.playerWrapper.currentTimestamp.observe(viewLifecycleOwner, { currentTimestamp ->
            binding.currentTimestamp.text = currentTimestamp.getFormattedTime()
        })

        // Progress and max arrive as non-Int values and are truncated with toInt; the bar's range
        // comes from the max observer below.
        viewModel.playerWrapper.progress.observe(viewLifecycleOwner, { progress ->
            binding.progressBar.progress = progress.toInt()
        })

        viewModel.playerWrapper.playingState.observe(viewLifecycleOwner, { playingState ->
            when (playingState) {
                // Only STARTED and STOPPED change the icon and speed button; any other state keeps
                // what was last shown.
                PlayingState.STARTED -> {
                    binding.playButton.setImageResource(R.drawable.ic_circle_button_pause)
                    binding.exoPlaybackSpeed.isEnabled = true
                }
                PlayingState.STOPPED -> {
                    binding.playButton.setImageResource(R.drawable.ic_circle_button_play)
                    binding.exoPlaybackSpeed.isEnabled = false
                }
                else -> Unit
            }
            // Keep the screen on and listen to the proximity sensor only while playing
            when (playingState) {
                PlayingState.STARTED -> registerSensor()
                PlayingState.STOPPED -> unregisterSensor()
                else -> Unit
            }
        })

        viewModel.playerWrapper.playerLoadingState.observe(
            viewLifecycleOwner,
        ) { isLoading ->
            binding.playerProgressBar.isVisible = isLoading
            // isInvisible keeps the button's space in the layout, so the spinner takes its place
            // without shifting neighbouring views.
            binding.playButton.isInvisible = isLoading
        }

        viewModel.playerWrapper.playbackSpeed.observe(viewLifecycleOwner) { mode ->
            with(binding.exoPlaybackSpeed) {
                // Modes 1 and 2 select their own icons; 0 and any other value fall back to the
                // speed 0 icon.
                when (mode) {
                    1 -> setImageResource(R.drawable.ic_playback_speed_1)
                    2 -> setImageResource(R.drawable.ic_playback_speed_2)
                    else -> setImageResource(R.drawable.ic_playback_speed_0)
                }
            }
        }

        viewModel.playerWrapper.max.observe(viewLifecycleOwner) { max ->
            binding.progressBar.max = max.toInt()
        }
    }

    private fun showExpandedPlayer(content: PlayerContent) {
        // Content of any other type opens nothing.
        if (content is PlayerContent.PlayerRecordingContent) {
            showRecordingPlayerScreen(content.recording)
        } else if (content is PlayerContent.PlayerVoicemailContent) {
            showVoicemailPlayerScreen(content.voicemailToPlay)
        }
    }

    private fun showVoicemailPlayerScreen(voicemailToPlay: VoicemailDomainModel) {
        VoicemailPlayerFragment.newInstanceWithOldProgress(voicemailToPlay)
            .show(childFragmentManager, "VOICEMAIL_PLAYER_FRAGMENT_TAG_V2")
    }

    private fun showRecordingPlayerScreen(recording: RecordingWithContactDomainModel) {
        RecordingPlayerFragment.newInstanceWithOldProgress(recording)
            .show(childFragmentManager, "RECORDING_PLAYER_FRAGMENT_TAG")
    }

    private fun isPhonePermissionGranted(): Boolean {
        return PermissionsChecker.isReadPhoneStatePermissionGranted(requireContext())
    }

    private fun registerSensor() {
        // Also called from onStart and on each STARTED emission, so it can run more than once;
        // adding an already set window flag leaves the window unchanged.
        proximitySensor.registerSensor()
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun unregisterSensor() {
        // Runs on each STOPPED emission and in onStop, clearing the keep-screen-on flag even if it
        // was never set.
        proximitySensor.unregisterSensor()
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
