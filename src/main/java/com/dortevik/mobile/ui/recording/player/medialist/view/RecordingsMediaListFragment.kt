/*
 * Lists the media items of one recording and keeps a shared player in step with whichever item the
 * list's view model marks as active. Adapter clicks become user actions on the list view model.
 * Its states are drawn into the adapter, and the active item is forwarded to the player view
 * model. Its transcription effects are passed on to the player view model as well. A fragment
 * result carrying a transcription goes back to the list view model, and the player's playing flag
 * flows into the adapter.
 */
package com.dortevik.mobile.ui.recording.player.medialist.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.android.asl.recordings.domain.models.RecordingMediaInfoDomainModel
import com.dortevik.mobile.databinding.FragmentRecordingsPlayerBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.player.PlayerController
import com.dortevik.mobile.ui.recording.player.medialist.viewmodel.RecordingsMediaListUserAction
import com.dortevik.mobile.ui.recording.player.medialist.viewmodel.RecordingsMediaListViewEffect
import com.dortevik.mobile.ui.recording.player.medialist.viewmodel.RecordingsMediaListViewModel
import com.dortevik.mobile.ui.recording.player.medialist.viewmodel.RecordingsMediaListViewState
import com.dortevik.mobile.ui.recording.player.view.RecordingPlayerFragment
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerUserAction
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewModel
import com.dortevik.mobile.viewmodelutils.viewModelsForFragment

class RecordingsMediaListFragment : BaseFragment() {

    private var _binding: FragmentRecordingsPlayerBinding? = null

    /**
     * Throws from onDestroyView until the next onCreateView, so it is only usable while the view
     * exists.
     */
    private val binding get() = _binding!!

    private lateinit var recordingsAdapter: RecordingsPlayerAdapter

    private val viewModel: RecordingsMediaListViewModel by viewModels()
    /**
     * This view model is obtained through viewModelsForFragment with RecordingPlayerFragment's
     * class rather than viewModels(); every player action below goes to it.
     */
    private val playerViewModel: RecordingPlayerViewModel by viewModelsForFragment(RecordingPlayerFragment::class)
    private val args: RecordingsMediaListFragmentArgs by navArgs()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing recording argument fails creation outright. Init runs once per fragment
        // instance, not once per view, so recreating the view does not reinitialise the list.
        val initData = args.recording ?: throw IllegalArgumentException("Cdr data should be passed")
        // The duration handed over depends on isToSavePlayerProgress, passed straight to
        // getDuration.
        viewModel.initViewModel(initData, playerViewModel.getDuration(args.isToSavePlayerProgress))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRecordingsPlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both key strings must match the sender's exactly. A bundle without the parcelable is
        // silently ignored.
        setFragmentResultListener("EXTRA_RECORDING_TRANSCRIPTIONS_KEY") { _, bundle ->
            val transcriptionObject =
                bundle.getParcelable<RecordingMediaInfoDomainModel>("EXTRA_RECORDING_TRANSCRIPTIONS_BUNDLE")
                    ?: return@setFragmentResultListener
            viewModel.handle(RecordingsMediaListUserAction.SaveTranscriptionsAction(transcriptionObject))
        }
        // Must run before observeViewModel, because renderViewState and the playing observer use
        // the lateinit adapter.
        initRecyclerView()
        observeViewModel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view hierarchy; the binding accessor throws after this.
        _binding = null
    }

    private fun renderViewState(state: RecordingsMediaListViewState) = with(binding) {
        // Each state replaces the adapter's whole list rather than patching it.
        recordingsAdapter.recordingList = state.recordingsVO
        // Only the first item with isActive counts. If none is active, the player is left
        // untouched.
        val activeMedia = state.recordingsVO.firstOrNull { it.isActive }
        setRecordingActive(activeMedia)
    }

    // Switches the player only when the active media is not the one already loaded
    private fun setRecordingActive(activeMedia: RecordingVO?) {
        // Re-rendering a state with the same active URL, for example after a transcription save,
        // is skipped here, so the loaded media is not restarted.
        if (activeMedia != null && PlayerController.playerWrapper.urlNotMatching(activeMedia.mediaUrl)) {
            playerViewModel.handle(
                RecordingPlayerUserAction.OnRecordingClickedAction(
                    activeMedia.mediaUrl,
                    activeMedia.vttString,
                    activeMedia.durationMs
                )
            )
        }
    }

    private fun renderViewEffect(effect: RecordingsMediaListViewEffect) {
        when (effect) {
            is RecordingsMediaListViewEffect.ShowRecordingTranscription -> {
                playerViewModel.handle(
                    RecordingPlayerUserAction.OnShowTranscriptionClickedAction(
                        effect.transcriptionDomainModel,
                        effect.mediaId,
                        effect.titleNumber,
                    )
                )
            }
        }
    }

    private fun initRecyclerView() {
        binding.recycler.apply {
            recordingsAdapter = RecordingsPlayerAdapter(
                object : RecordingsPlayerAdapter.RecordingPlayerAdapterListener {
                    override fun onRecordingClick(recordingVO: RecordingVO) {
                        viewModel.handle(RecordingsMediaListUserAction.RecordingClickAction(recordingVO.mediaId))
                    }

                    override fun onTranscriptionClick(recordingVO: RecordingVO) {
                        viewModel.handle(RecordingsMediaListUserAction.TranscriptionClickAction(recordingVO))
                    }
                }
            )
            layoutManager = LinearLayoutManager(requireContext())
            // Declares that the RecyclerView's own size does not change with its content.
            setHasFixedSize(true)
            adapter = recordingsAdapter
        }
    }

    private fun observeViewModel() {
        viewModel.viewStates().observe(viewLifecycleOwner) {
            renderViewState(it)
        }
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            // The cast assumes every emitted effect is a RecordingsMediaListViewEffect; any other
            // type would throw.
            renderViewEffect(it as RecordingsMediaListViewEffect)
        }
        playerViewModel.isActivePlaying().observe(viewLifecycleOwner) {
            // Lets the adapter show play or pause state from the player view model.
            recordingsAdapter.setAudioPlaying(it)
        }
    }
}
