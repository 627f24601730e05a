/*
 * A bottom sheet that records a voicemail greeting for one box, plays it back, and lets the user
 * save it or record again. Taps go to GreetingRecordViewModel, which answers through two streams
 * observed here. View states drive the record button, the timer and the player, while one-off
 * effects ask for permissions, show or hide the progress overlay and close the sheet. The recorder
 * is set up with the box id in onViewCreated and released in onDestroyView, and the binding is
 * valid only between onCreateView and onDestroyView.
 */
package com.dortevik.mobile.ui.settings.greetings.custom.record

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentDialogVoicemailGreetingRecordBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.settings.greetings.custom.record.GreetingRecordViewModel.RecordingState
import com.dortevik.mobile.ui.settings.greetings.custom.record.GreetingRecordViewModel.RecordingViewEffect
import com.dortevik.mobile.utilities.DateUtills
import com.dortevik.mobile.utilities.getStringWithAppName

/**
 * Create through newInstance, so the voicemail box id argument is always set.
 */
class GreetingRecordFragment : BottomSheetDialogFragment() {

    private val viewModel: GreetingRecordViewModel by viewModels()

    private var _binding: FragmentDialogVoicemailGreetingRecordBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only call it while the view
     * exists.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentDialogVoicemailGreetingRecordBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing box id fails here with IllegalArgumentException, before the recorder is
        // initialised.
        val boxId = arguments?.getString(EXTRA_VOICEMAIL_BOX_ID)
            ?: throw IllegalArgumentException("$EXTRA_VOICEMAIL_BOX_ID should be passed")
        viewModel.initRecorder(boxId, requireContext())
        with(binding) {
            dialog.closeButton.setOnClickListener { dismiss() }
            dialog.recordImageView.setOnClickListener { viewModel.recordClicked() }
            dialog.saveButton.setOnClickListener { viewModel.saveRecording() }
            dialog.rerecordButton.setOnClickListener { viewModel.rerecordClicked() }
            dialog.playerView.showSpeedButton(false)
        }
        with(viewModel) {
            // Both streams are tied to viewLifecycleOwner, so their callbacks stop when the view,
            // and with it the binding, is destroyed. Each effect is cast to RecordingViewEffect,
            // and any other type would throw here.
            viewEffects().observe(viewLifecycleOwner) { renderEffect(it as RecordingViewEffect) }
            viewStates().observe(viewLifecycleOwner) { renderViewState(it) }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun renderEffect(viewEffect: RecordingViewEffect) {
        when (viewEffect) {
            RecordingViewEffect.AskPermissions -> checkPermissions()
            is RecordingViewEffect.RecordingUploadSuccess -> {
                showProgress(false)
                dismiss()
            }
            RecordingViewEffect.RecordingUploadFailed -> showProgress(false)
            is RecordingViewEffect.ShowProgressViewEffect -> showProgress(viewEffect.visible)
            RecordingViewEffect.ExternallyClosed -> dismiss()
        }
    }

    private fun showProgress(visible: Boolean) {
        // While progress shows, back presses and outside taps can't close the sheet. The dialog
        // content is made invisible but keeps its layout space, so the sheet does not shrink.
        isCancelable = !visible
        with(binding) {
            progress.isVisible = visible
            dialog.root.isInvisible = visible
        }
    }

    private fun checkPermissions() {
        val baseActivity = (activity as BaseActivity)
        // The callback handles the outcome of a permission request. A direct result of 0 is
        // treated as already granted, so recording is confirmed at once below.
        val result = baseActivity.permissionsChecker.checkSelfPermission(
            getPermissionsArray(),
            true,
            0
        ) { _, _, granted ->
            if (granted) {
                viewModel.confirmRecording()
            } else {
                // On denial the recording is not confirmed and an explanation is shown instead.
                baseActivity.showPermissionNeedExplanationDialog(
                    getStringWithAppName(R.string.PermissionsRecordingAudio)
                )
            }
        }
        if (result == 0) {
            viewModel.confirmRecording()
        }
    }

    private fun renderViewState(viewState: GreetingRecordViewState) {
        when (viewState.recordingState) {
            // A refused permission is drawn the same as a fresh start: the timer reads 0 in the
            // normal colour, the player and its buttons are hidden, and the start icon is shown.
            RecordingState.NOT_STARTED, RecordingState.NOT_PERMITTED -> {
                renderTime(0, false)
                displayPlayerAndRelatedView(false)
                renderRecordButton(recordingIsInProgress = false, isVisible = true)
            }
            RecordingState.IN_PROGRESS -> {
                renderRecordButton(recordingIsInProgress = true, isVisible = true)
                // The player views are left as they are, because the earlier NOT_STARTED state has
                // already hidden them.
                renderTime(viewState.timeInMs, viewState.timeIsEnding)
            }
            RecordingState.COMPLETED -> {
                renderRecordButton(recordingIsInProgress = false, isVisible = false)
                with(binding.dialog) {
                    // If getRecording returns null, the player gets no URL but is still shown with
                    // the save and rerecord buttons.
                    viewModel.getRecording()?.let { playerView.setMediaUrl(it.file.toString(), null, true) }
                    displayPlayerAndRelatedView(true)
                    // Clears the warning colour the timer may have kept from the final seconds of
                    // recording.
                    time.setTextColor(requireContext().getColor(R.color.text_secondary))
                }
            }
        }
    }

    private fun displayPlayerAndRelatedView(isVisible: Boolean) {
        with(binding.dialog) {
            playerView.isVisible = isVisible
            saveButton.isVisible = isVisible
            rerecordButton.isVisible = isVisible
        }
    }

    private fun renderTime(time: Long, timeIsEnding: Boolean) {
        // timeIsEnding switches the timer to the warning colour. For example, timeInMs 0 with
        // false shows formatted zero in text_secondary.
        val color = if (timeIsEnding) R.color.const_1 else R.color.text_secondary
        with(binding.dialog.time) {
            setTextColor(requireContext().getColor(color))
            text = DateUtills.getFormattedTime(time)
        }
    }

    private fun renderRecordButton(recordingIsInProgress: Boolean, isVisible: Boolean) {
        with(binding.dialog) {
            recordImageView.isVisible = isVisible
            // The same view acts as start and stop, and only its icon changes with the recording
            // state.
            val resId = if (recordingIsInProgress) R.drawable.ic_stop_recording_black
                        else R.drawable.ic_call_recording_mark
            recordImageView.setImageResource(resId)
        }
    }

    override fun onDestroyView() {
        // The recorder is released before the binding is cleared, while the view still exists.
        viewModel.releaseRecorder()
        _binding = null
        super.onDestroyView()
    }

    companion object {

        const val GreetingRecordFragmentTag = "GreetingRecordFragmentTag"
        private const val EXTRA_VOICEMAIL_BOX_ID = "extra_voicemail_box_id"

        fun newInstance(voicemailBoxId: String): GreetingRecordFragment =
            GreetingRecordFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_VOICEMAIL_BOX_ID, voicemailBoxId)
                }
            }

        // Storage permissions are only requested below Android 11
        private fun getPermissionsArray(): Array<String> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Build.VERSION_CODES.R is API 30, so from Android 11 on only the microphone
                // permission is requested.
                arrayOf(RECORD_AUDIO)
            } else {
                arrayOf(RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
            }
    }
}
