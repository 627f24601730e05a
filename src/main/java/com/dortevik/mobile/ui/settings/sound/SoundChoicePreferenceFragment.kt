/*
 * Lets the user choose the sound for one screen type from four sources: none, the device default,
 * a sound chosen through the system ringtone picker, or an entry from the app's own list. It also
 * previews the chosen sound. Row clicks and picker results only call viewModel.selectUri, and the
 * UI changes only when the selectionLiveData observer reacts. That observer unchecks every row,
 * checks the row for the chosen source and may play the URI. A single MediaPlayer is created with
 * each view, started once prepared, reset on stop or when the app's own player starts, and
 * released with the view.
 */
package com.dortevik.mobile.ui.settings.sound

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentSoundChoicePreferencesBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.base.media.PlayingState
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.utilities.getStringWithAppName
import com.dortevik.mobile.utilities.getActualDefaultRingtoneUriSafely
import com.dortevik.mobile.utilities.soundTitle
import java.io.IOException

class SoundChoicePreferenceFragment : BaseFragment() {

    companion object {
        private const val LOG_TAG = "SoundChoicePreferenceFragment"
        private const val ARG_TYPE = "type"
    }

    private var _binding: FragmentSoundChoicePreferencesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding: FragmentSoundChoicePreferencesBinding
        get() = _binding!!

    private val viewModel: SoundChoicePreferenceViewModel by viewModels()

    private var soundSelectionAdapter: SoundSelectionAdapter? = null

    /**
     * Registered as a property initializer so that registration happens while the fragment is
     * being created, before it starts. A cancelled picker leaves the selection untouched.
     */
    private val resultSoundLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The picked URI can be null, and it is forwarded to the view model as is.
                val uri = result.data?.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                viewModel.selectUri(SoundChoicePreferenceViewModel.SoundSource.DEVICE, uri)
            }
        }

    private var mediaPlayer: MediaPlayer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSoundChoicePreferencesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is null when the fragment has no arguments, and 0 when the bundle lacks the key.
        val type = arguments?.getInt(ARG_TYPE)
        // This must run first, because the title, the section labels, the picker intent and
        // playback all read viewModel.screenType.
        viewModel.setupRingtoneType(SoundScreenType.fromRingtoneManagerType(type))
        setTitle(screenTitle())
        // The player must exist before the observer is subscribed, so that the first emission can
        // already play.
        initMediaPlayer()
        initCustomSounds()
        initNoneSection()
        initDeviceDefaultSection()
        initSoundsOnDeviceSection()
        subscribeToViewModel()
    }


    private fun initSoundsOnDeviceSection() {
        with(binding.soundsOnDevice) {
            title.text = getText(R.string.SoundsOnDevice)
            // The radio button ignores taps so that they reach the row's listener, and its checked
            // state is set only by the observer.
            customPrefRadioBtn.isClickable = false
            root.setOnClickListener {
                openSoundPicker()
            }
        }
    }

    private fun initDeviceDefaultSection() {
        with(binding.deviceDefault){
            title.text = getText(R.string.DefaultDevice)
            summary.visibility = View.VISIBLE
            summary.text = viewModel.defaultSystemtUri.soundTitle(requireContext(),
                    viewModel.screenType.toRingtoneManagerType(), true)
            customPrefRadioBtn.isClickable = false
            root.setOnClickListener {
                viewModel.selectUri(SoundChoicePreferenceViewModel.SoundSource.DEFAULT)
            }
        }
    }

    private fun initNoneSection() {
        with(binding.none) {
            title.text = getString(R.string.None)
            customPrefRadioBtn.isClickable = false
            root.setOnClickListener {
                viewModel.selectUri(SoundChoicePreferenceViewModel.SoundSource.NONE)
            }
        }
    }

    private fun initCustomSounds() {
        binding.defaultRingtonesTitle.text = getStringWithAppName(
            if(viewModel.screenType == SoundScreenType.Notifications) R.string.AppNameSoundsAndroid
            else  R.string.AppNameRingtonesAndroid
        )
        // Taps on the app's own list are reported as the CUSTOM source with the tapped URI.
        soundSelectionAdapter = SoundSelectionAdapter(
            clickListener = { uri ->
                viewModel.selectUri(SoundChoicePreferenceViewModel.SoundSource.CUSTOM, uri)
            },
            soundList = viewModel.customSoundList
        )
        with(binding.recycler) {
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(requireContext())
            adapter = soundSelectionAdapter
            setHasFixedSize(true)
        }
    }

    private fun subscribeToViewModel() {
        viewModel.selectionLiveData.observe(viewLifecycleOwner) { selection ->
            selection ?: return@observe
            val (source, uri, needPlaySound) = selection
            // Every row is cleared first, so exactly one row ends up checked for each emission.
            soundSelectionAdapter?.setSelected(null)
            binding.none.customPrefRadioBtn.isChecked = false
            binding.deviceDefault.customPrefRadioBtn.isChecked = false
            binding.soundsOnDevice.customPrefRadioBtn.isChecked = false

            when (source) {
                SoundChoicePreferenceViewModel.SoundSource.CUSTOM -> {
                    soundSelectionAdapter?.setSelected(uri)
                }
                SoundChoicePreferenceViewModel.SoundSource.NONE -> {
                    binding.none.customPrefRadioBtn.isChecked = true
                }
                SoundChoicePreferenceViewModel.SoundSource.DEVICE -> {
                    binding.soundsOnDevice.customPrefRadioBtn.isChecked = true
                    binding.soundsOnDevice.summary.apply {
                        // The summary is hidden when the picker returned no URI.
                        visibility = if (uri != null) View.VISIBLE else View.GONE
                        text = uri?.let {
                            it.soundTitle(requireContext(),
                                    viewModel.screenType.toRingtoneManagerType(),
                                    useDefaultWord = false)
                        }
                    }
                }
                SoundChoicePreferenceViewModel.SoundSource.DEFAULT -> {
                    binding.deviceDefault.customPrefRadioBtn.isChecked = true
                }
            }

            // Visibility is recomputed from the existing text. A device-sound title set earlier
            // therefore stays visible after another source is chosen.
            with(binding) {
                deviceDefault.summary.apply {
                    visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
                }
                soundsOnDevice.summary.apply {
                    visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE
                }
                playSoundIfNeed(uri, needPlaySound)
            }
        }
    }

    override fun onDestroyView() {
        // The player belongs to the view, so it is released here. Setting it to null turns later
        // mediaPlayer?. calls into no-ops.
        mediaPlayer?.release()
        mediaPlayer = null
        _binding = null
        super.onDestroyView()
    }

    override fun onStop() {
        // Leaving the screen stops the preview. The same player is reused if the view returns.
        mediaPlayer?.reset()
        super.onStop()
    }

    private fun playSoundIfNeed(uri: Uri?, needToPlay: Boolean) {
        var playUri: Uri? = uri
        // The default-system URI is not a concrete file, so it is resolved to the actual current
        // default for this screen type before playback.
        if(uri == viewModel.defaultSystemtUri) {
            playUri = getActualDefaultRingtoneUriSafely(requireContext(), viewModel.screenType.toRingtoneManagerType())
        }

        // Stop any current playback before preparing a new source.
        mediaPlayer?.reset()
        // Playback happens only when requested and when a URI exists. For example, choosing NONE
        // gives a null URI, so the reset above just stops the preview.
        if (needToPlay && playUri != null) {
            try {
                mediaPlayer?.setDataSource(requireContext(), playUri)
                mediaPlayer?.prepareAsync()
            } catch (e: IOException) {
                ASLog.e("$LOG_TAG: ${e.message}")
            }
        }
    }

    private fun initMediaPlayer() {
        mediaPlayer = MediaPlayer().apply {
            // Once preparation finishes, the preview starts and the app's own player is paused, so
            // the two never sound together.
            setOnPreparedListener {
                mediaPlayer?.start()
                PlayerController.playerWrapper.pausePlayback()
            }
        }

        // The reverse also holds: when the app's player starts, the preview is stopped. The
        // observer is tied to the view's lifecycle.
        PlayerController.playerWrapper.playingState.observe(viewLifecycleOwner) { state ->
            if(state == PlayingState.STARTED){
                mediaPlayer?.reset()
            }
        }
    }

    private fun openSoundPicker() {
        // The default and silent entries are hidden in the picker because this screen has its own
        // rows for them.
        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false)
            putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, screenTitle())
            putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, viewModel.screenType.toRingtoneManagerType())
            // The current selection is preselected in the picker.
            putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, viewModel.selectedUri)
            putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
        }
        resultSoundLauncher.launch(intent)
    }

    /**
     * The title depends on screenType, so it is valid only after setupRingtoneType has run.
     */
    private fun screenTitle(): String =
        requireContext().getString(
            if(viewModel.screenType ==  SoundScreenType.Notifications) R.string.NotificationSound
            else  R.string.Ringtone
        )
}
