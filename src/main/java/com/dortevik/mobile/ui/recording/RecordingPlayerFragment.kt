/*
 * A bottom-sheet dialog that plays the recordings of one call record, sending each user action to
 * RecordingPlayerViewModel and drawing whatever its LiveData emit. The record arrives serialized
 * in the fragment arguments through newInstance and is handed to the view model in onCreate,
 * before any view exists. onViewCreated attaches the click and seek-bar listeners, then subscribes
 * to the view model and its playerWrapper with viewLifecycleOwner, so updates stop when the view
 * does. Dismissal, calls, profile navigation and audio-output choices come back as events that the
 * fragment carries out. Between onStart and onStop the proximity sensor is registered and the
 * screen is kept on.
 */
package com.dortevik.mobile.ui.recording

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupMenu
import android.widget.SeekBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.android.asl.models.ContactModel
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentDialogRecordingPlayerBinding
import com.dortevik.mobile.ui.PopupMenuUtils
import com.dortevik.mobile.ui.base.ProximitySensor
import com.dortevik.mobile.ui.base.media.MediaState
import com.dortevik.mobile.ui.base.media.PlayingState
import com.dortevik.mobile.ui.contacts.ContactDetailsActivity
import com.dortevik.mobile.utilities.CallHelper
import org.parceler.Parcels

class RecordingPlayerFragment : BottomSheetDialogFragment() {

    companion object {
        const val CDR_DATA = "cdr_data"

        @JvmStatic
        fun newInstance(cdr: CdrVO): RecordingPlayerFragment {
            val fragment = RecordingPlayerFragment()
            val args = Bundle()
            // onCreate reads the record back under this same key, so the fragment must be built
            // here rather than with the bare constructor.
            args.putSerializable(CDR_DATA, cdr)
            fragment.arguments = args
            return fragment
        }
    }

    private val viewModel by viewModels<RecordingPlayerViewModel>()

    private var _binding: FragmentDialogRecordingPlayerBinding? = null
    /**
     * Non-null only from onCreateView until onDestroy clears _binding, and any access outside that
     * span throws.
     */
    private val binding get() = _binding!!

    private lateinit var proximitySensor: ProximitySensor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val cdr = arguments?.let { it.getSerializable(CDR_DATA) as CdrVO }
        // A fragment created without an arguments Bundle fails here, before any view is inflated.
        viewModel.initialize(cdr ?: throw IllegalArgumentException("Cdr data should be passed"))

        // Created once per fragment instance but registered only while started, in registerSensor.
        proximitySensor = ProximitySensor(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDialogRecordingPlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter reports the id of the tapped recording, and the view model then switches the
        // active recording.
        val adapter = RecordingsAdapter { id ->
            viewModel.changeActiveRecording(id)
        }
        with(binding.recycler) {
            layoutManager = LinearLayoutManager(requireContext())
            // The recycler's size does not depend on item content, so item changes need not
            // trigger a full relayout.
            setHasFixedSize(true)
            this.adapter = adapter
        }

        with(binding) {
            closeButton.setOnClickListener {
                viewModel.close()
            }
            callOption.setOnClickListener {
                viewModel.callClicked()
            }
            profileOption.setOnClickListener {
                viewModel.profileClicked()
            }
            with(player) {
                playButton.setOnClickListener { viewModel.onPlayPauseClicked() }
                audioButton.setOnClickListener { viewModel.onAudioClicked() }
            }
        }
        setSeekBarListeners()

        viewModel.cdrLiveData.observe(viewLifecycleOwner) { cdr ->
            binding.title.text = cdr.nameForView
            binding.date.text = cdr.getPlayerFormattedData()
        }

        // The call and profile options are always enabled or disabled together from one flag.
        viewModel.extraActionsEnability.observe(viewLifecycleOwner) { isEnabled ->
            binding.callOption.isEnabled = isEnabled
            binding.profileOption.isEnabled = isEnabled
        }

        viewModel.recordingsLiveData.observe(viewLifecycleOwner) { recordings ->
            adapter.setRecordingList(recordings)
        }

        // Close bottom sheet
        viewModel.dismissEvent.observe(viewLifecycleOwner, Observer<Unit> {
            dismiss()
        })

        observePlayerData()
        observeAudioOutputEvents()
        observeProfileEvents()
        observeCallEvents()
    }

    private fun observePlayerData() {
        with(viewModel.playerWrapper) {
            volumeStream.observe(viewLifecycleOwner) {
                // Set on the host activity, so the hardware volume keys adjust the stream the
                // player chose instead of the ringer.
                requireActivity().volumeControlStream = it
            }
            currentTimestamp.observe(viewLifecycleOwner) {
                with(binding.player.currentTimestamp) {
                    // The current position and the duration go through the same getFormatedTime
                    // conversion as the seek bar values, so both labels share one unit.
                    text = getFormatedTime(it)
                }
            }
            progress.observe(viewLifecycleOwner) {
                with(binding.player.seekBar) {
                    // Setting progress in code reaches onProgressChanged with fromUser false,
                    // which the listener ignores, so playback updates do not echo back as seeks.
                    progress = it
                }
            }

            // Playing states other than STOPPED and STARTED leave the button icon as it is.
            playingState.observe(viewLifecycleOwner) {
                when (it) {
                    PlayingState.STOPPED -> {
                        binding.player.playButton.setImageResource(R.drawable.ic_play)
                    }
                    PlayingState.STARTED -> {
                        binding.player.playButton.setImageResource(R.drawable.ic_pause)
                    }
                    else -> {}
                }
            }
            playerLoadingState.observe(viewLifecycleOwner) { isLoading ->
                with(binding.player) {
                    playerProgressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
                    // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                    // shift while the spinner shows.
                    playButton.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
                }
            }
            max.observe(viewLifecycleOwner) { max ->
                with(binding.player.seekBar) {
                    // The seek bar range is the recording length; for example, a max of 90 with
                    // progress 45 puts the thumb at the midpoint.
                    this.max = max
                    binding.player.durationTimestamp.text = getFormatedTime(max)
                }
            }
        }
    }

    private fun observeAudioOutputEvents() {
        viewModel.playerWrapper.showAudioOutputsEvent.observe(viewLifecycleOwner, Observer<Unit> {
            showAudioOutputPopup()
        })

        viewModel.playerWrapper.audioState.observe(viewLifecycleOwner) { state ->
            when (state) {
                // Any state other than SPEAKER or BLUETOOTH, PHONE included, shows the earpiece
                // icon.
                MediaState.SPEAKER -> binding.player.audioButton.setSpeaker()
                MediaState.BLUETOOTH -> binding.player.audioButton.setBluetooth()
                else -> binding.player.audioButton.setPhone()
            }
        }
    }

    private fun observeProfileEvents() {
        viewModel.showContactProfileEvent.observe(viewLifecycleOwner, Observer<ContactModel> { contactModel ->
            val intent = Intent(activity, ContactDetailsActivity::class.java).apply {
                // The contact is wrapped with Parceler and passed to ContactDetailsActivity under
                // the "contact_extra" key.
                putExtra("contact_extra", Parcels.wrap<ContactModel>(contactModel))
            }
            startActivity(intent)
        })
    }

    private fun observeCallEvents() {
        // The host activity is cast to AppCompatActivity for CallHelper, so this fragment must be
        // shown from one.
        viewModel.makeCallEvent.observe(viewLifecycleOwner, Observer<String> { number ->
           CallHelper.getInstance().makeCall(activity as AppCompatActivity, number)
        })
    }

    private fun setSeekBarListeners() {
        binding.player.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user are forwarded; progress set by the observer above is
                // skipped here.
                if (fromUser) {
                    viewModel.onProgressChanged(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Marks the start of a drag, before any onProgressChanged calls from the user.
                viewModel.onProgressChangingStart()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Ends the drag with the final thumb position, so a drag from 10 to 40 finishes
                // with 40.
                viewModel.onProgressChangingEnd(seekBar.progress)
            }
        })
    }

    private fun showAudioOutputPopup() {
        val audioMenu = PopupMenu(requireContext(), binding.player.audioButton)
        // If the fragment is not attached to an activity, nothing is inflated and the popup has no
        // items.
        activity?.menuInflater?.inflate(R.menu.menu_audio_mode_v2, audioMenu.menu)
        PopupMenuUtils.setForceShowIcon(audioMenu)
        audioMenu.setOnMenuItemClickListener { item -> onAudioMenuItemClick(item) }
        audioMenu.show()
    }

    private fun onAudioMenuItemClick(item: MenuItem): Boolean {
        val audioOutput = when (item.itemId) {
            R.id.audio_mode_earpiece -> MediaState.PHONE
            R.id.audio_mode_speaker -> MediaState.SPEAKER
            R.id.audio_mode_bluetooth -> MediaState.BLUETOOTH
            else -> return true
        }
        viewModel.selectAudioOutput(audioOutput)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called when the fragment itself is destroyed, not when its view is, and before the
        // binding is cleared.
        viewModel.onDestroy()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        registerSensor()
    }

    override fun onStop() {
        super.onStop()
        unregisterSensor()
    }

    private fun registerSensor() {
        proximitySensor.registerSensor()
        // Keeps the screen on while the player is visible; unregisterSensor clears the same flag
        // in onStop.
        requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    private fun unregisterSensor() {
        proximitySensor.unregisterSensor()
        // Paired with registerSensor so the sensor listener and the window flag never outlive the
        // started state.
        requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

}
