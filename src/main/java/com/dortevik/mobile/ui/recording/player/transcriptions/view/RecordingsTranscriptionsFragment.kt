/*
 * Shows a recording's transcription segments and summary in a list that stays in step with a
 * player view model. Navigation args seed the transcription view model. It emits states, which are
 * drawn into the adapter and summary card, and effects, which scroll the list or drive the player.
 * The player's current position and playing flag flow back as user actions, and taps on segments
 * become actions carrying their start times. Each time the view is torn down, the view model's
 * transcriptions are handed back as a fragment result.
 */
package com.dortevik.mobile.ui.recording.player.transcriptions.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentCallLogTranscriptionsPlayerBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.recording.player.transcriptions.viewmodel.RecordingsTranscriptionsUserAction
import com.dortevik.mobile.ui.recording.player.transcriptions.viewmodel.RecordingsTranscriptionsViewEffect
import com.dortevik.mobile.ui.recording.player.transcriptions.viewmodel.RecordingsTranscriptionsViewModel
import com.dortevik.mobile.ui.recording.player.transcriptions.viewmodel.RecordingsTranscriptionsViewState
import com.dortevik.mobile.ui.recording.player.view.RecordingPlayerFragment
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerUserAction
import com.dortevik.mobile.ui.recording.player.viewmodel.RecordingPlayerViewModel
import com.dortevik.mobile.viewmodelutils.viewModelsForFragment

class RecordingsTranscriptionsFragment : BaseFragment() {

    companion object {
        /**
         * Result key under which onDestroyView publishes the bundle; a listener registered for
         * this key receives it.
         */
        const val EXTRA_RECORDING_TRANSCRIPTIONS_KEY = "EXTRA_RECORDING_TRANSCRIPTIONS_KEY"
        /**
         * Bundle entry that holds the parcelable transcriptions inside that result.
         */
        const val EXTRA_RECORDING_TRANSCRIPTIONS_BUNDLE = "EXTRA_RECORDING_TRANSCRIPTIONS_BUNDLE"
    }

    private val viewModel by viewModels<RecordingsTranscriptionsViewModel>()
    /**
     * Looked up with RecordingPlayerFragment's class; every player action and player LiveData in
     * this fragment goes through this instance.
     */
    private val playerViewModel by viewModelsForFragment<RecordingPlayerViewModel>(RecordingPlayerFragment::class)
    private var _binding: FragmentCallLogTranscriptionsPlayerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private val args: RecordingsTranscriptionsFragmentArgs by navArgs()
    /**
     * Assigned in initRecyclerView, which must run before any state reaches renderState.
     */
    private lateinit var transcriptionsAdapter: RecordingsTranscriptionsAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            FragmentCallLogTranscriptionsPlayerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the adapter must exist before observers can deliver a state, and
        // initViewModel runs only after the observers are registered.
        initRecyclerView()
        initViews()
        observeViewModel()
        // A missing mediaId throws IllegalArgumentException here, so the screen cannot open
        // without one.
        viewModel.initViewModel(args.transcriptionModel, args.mediaId ?: throw IllegalArgumentException("MediaId should be passed"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Sent before the binding is cleared, on every view teardown, so the caller gets the view
        // model's latest transcriptions.
        setFragmentResult(EXTRA_RECORDING_TRANSCRIPTIONS_KEY, Bundle().also { it.putParcelable(EXTRA_RECORDING_TRANSCRIPTIONS_BUNDLE, viewModel.recordingTranscriptions) })
        _binding = null
    }

    private fun renderState(viewState: RecordingsTranscriptionsViewState) {
        with(binding) {
            // Each state swaps in a fresh mutable copy of the whole segment list.
            transcriptionsAdapter.transcriptionList = viewState.transcriptionsVO.toMutableList()
            // Passes the previous position too, so the adapter receives the old position as well
            // as the new one.
            transcriptionsAdapter.playingAt(viewState.currentlyPlayed, viewState.previouslyPlayed)

            summaryCard.isVisible = viewState.summary.isNullOrBlank().not()
            summaryContent.text = viewState.summary

            // For example, with no segments, a blank summary and loading false, the placeholder
            // shows; if loading is true, only the progress indicator shows.
            noContent.isVisible =
                viewState.transcriptionsVO.isEmpty() && viewState.summary.isNullOrBlank() && viewState.loading.not()

            progress.isVisible = viewState.loading
        }
    }

    private fun renderViewEffect(viewEffect: RecordingsTranscriptionsViewEffect) {
        // Effect types without a branch fall through to the empty else and are ignored.
        when (viewEffect) {
            is RecordingsTranscriptionsViewEffect.ScrollTo -> binding.recycler.scrollToPosition(viewEffect.position)
            is RecordingsTranscriptionsViewEffect.StartPlayerAt -> playerViewModel.handle(
                RecordingPlayerUserAction.OnPlayerProgressChangedAction(
                    viewEffect.startTimeMs
                )
            )
            is RecordingsTranscriptionsViewEffect.SetMedia -> playerViewModel.handle(
                RecordingPlayerUserAction.OnRecordingClickedAction(
                    viewEffect.mediaUrl,
                    viewEffect.vttString,
                    viewEffect.durationMs
                )
            )
            is RecordingsTranscriptionsViewEffect.StickyScrollTo -> scrollTo(viewEffect.currentPosition, viewEffect.nextPosition)
            else -> {
            }
        }
    }

    private fun observeViewModel() {
        viewModel.viewStates().observe(viewLifecycleOwner) { renderState(it) }
        viewModel.viewEffects()
            .observe(viewLifecycleOwner) { renderViewEffect(it as RecordingsTranscriptionsViewEffect) }

        // Player position changes are fed back so the view model can move the highlight.
        playerViewModel.currentlyPlayed.observe(viewLifecycleOwner) {
            viewModel.handle(
                RecordingsTranscriptionsUserAction.UpdateCurrentlyPlayedAction(it)
            )
        }

        playerViewModel.isActivePlaying().observe(viewLifecycleOwner) {
            viewModel.handle(
                RecordingsTranscriptionsUserAction.PlayOrStopClickedAction(it)
            )
        }
    }

    private fun initRecyclerView() {
        with(binding.recycler) {
            // A tapped segment sends only its start time; the view model decides what to do with
            // it.
            transcriptionsAdapter = RecordingsTranscriptionsAdapter {
                viewModel.handle(
                    RecordingsTranscriptionsUserAction.TranscriptionSegmentClickedAction(
                        it.startTimeMs
                    )
                )
            }
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(false)
            adapter = transcriptionsAdapter
        }
    }

    private fun initViews() = binding.apply {
        // Toggles the summary body; the separator follows its visibility, and the icon becomes
        // ic_expand while the body is shown.
        expandCollapseIcon.setOnClickListener {
            summaryContent.isVisible = !summaryContent.isVisible
            separator.isVisible = summaryContent.isVisible
            expandCollapseIcon.setImageResource(
                if (summaryContent.isVisible) R.drawable.ic_expand
                else R.drawable.ic_collapse
            )
        }
    }

    // Follows playback only while the current segment is on screen
    private fun scrollTo(currentPosition: Int, nextPosition: Int) {
        // The cast holds because initRecyclerView installs a LinearLayoutManager.
        val layoutManager = binding.recycler.layoutManager as LinearLayoutManager
        val firstId = layoutManager.findFirstVisibleItemPosition()
        val lastId = layoutManager.findLastVisibleItemPosition()
        // For example, with rows 3 to 8 visible, current 5 and next 6, the list smooth-scrolls to
        // 6; if current is 10 because the user scrolled away, nothing moves.
        if (nextPosition != RecyclerView.NO_POSITION &&
            firstId <= currentPosition && currentPosition <= lastId
        ) {
            binding.recycler.smoothScrollToPosition(nextPosition)
        }
    }
}
