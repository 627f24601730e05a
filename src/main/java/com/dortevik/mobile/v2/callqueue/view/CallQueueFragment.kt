/*
 * Drives a call-queue agent's session screen: call statistics, a queue list, an active-call card,
 * and buttons to start, pause or resume, and end a session. onViewCreated wires each click to the
 * view model and observes two streams tied to the view lifecycle. One stream carries whole view
 * states, which render redraws in full on every emission. The other carries one-off effects, which
 * show error snackbars or announce the current call. All view access goes through a binding that
 * exists only between onCreateView and onDestroyView.
 */
package com.dortevik.mobile.v2.callqueue.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.android.asl.callqueue.domain.models.CallQueueActiveCallDomainModel
import com.dortevik.android.asl.callqueue.domain.models.CallQueueDomainModel
import com.dortevik.android.asl.sip.StateBroadcastHelper
import com.dortevik.android.asl.utils.tryToFormatPhoneNumber
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentCallQueueBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.ProgressMaterialButton
import com.dortevik.mobile.v2.callqueue.viewmodel.CallQueueButtonState
import com.dortevik.mobile.v2.callqueue.viewmodel.CallQueueViewModel
import com.dortevik.mobile.v2.callqueue.viewmodel.CallQueueViewState
import com.dortevik.mobile.v2.callqueue.viewmodel.SessionState

class CallQueueFragment : BaseFragment() {

    private val viewModel: CallQueueViewModel by viewModels()

    private lateinit var callQueueAdapter: CallQueueAdapter

    /**
     * Nullable backing field, so the views can be released in onDestroyView while the fragment
     * instance itself lives on.
     */
    private var _binding: FragmentCallQueueBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so every render path must run
     * only while the view exists.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentCallQueueBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts empty; the first view state emission fills it through updateList in
        // renderQueueList.
        callQueueAdapter = CallQueueAdapter(listOf())

        val layoutManager = LinearLayoutManager(requireContext())

        binding.recyclerViewQueues.layoutManager = layoutManager
        binding.recyclerViewQueues.setHasFixedSize(true)
        binding.recyclerViewQueues.adapter = callQueueAdapter

        // Start and pause/resume act at once, but ending a session first goes through a
        // confirmation dialog.
        binding.startSessionButton.setOnClickListener {
            viewModel.startSession()
        }

        binding.endSessionBtn.setOnClickListener {
            showConfirmEndSessionDialog()
        }

        binding.pauseResumeSessionBtn.setOnClickListener {
            viewModel.pauseResumeSessionButtonClicked()
        }

        binding.refresh.setOnRefreshListener {
            viewModel.onRefresh()
        }

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so render
        // never runs against a null binding.
        viewModel.viewStates().observe(viewLifecycleOwner) {
            render(it)
        }

        viewModel.viewEffects().observe(viewLifecycleOwner) {
            renderEffect(it as CallQueueViewModel.CallQueueEffect)
        }

        binding.returnToCall.setOnClickListener {
            viewModel.returnToCallClicked()
        }
    }

    /**
     * Connection and common errors become snackbars, and OpenCurrentCallEffect sends the
     * call-started broadcast with the effect's call info. Any other effect falls through the else
     * branch and is ignored.
     */
    private fun renderEffect(effect: CallQueueViewModel.CallQueueEffect) {
        when (effect) {
            CallQueueViewModel.CallQueueEffect.ShowConnectionErrorEffect -> {
                showConnectionErrorSnackbar()
            }
            CallQueueViewModel.CallQueueEffect.ShowCommonErrorEffect -> {
                showCommonServerErrorSnackbar()
            }
            is CallQueueViewModel.CallQueueEffect.OpenCurrentCallEffect -> {
                StateBroadcastHelper.broadcastCallStartedIntent(
                    requireContext(),
                    effect.callInfoContainer,
                    true
                )
            }
            else -> {
            }
        }
    }

    /**
     * Every call recomputes all views from the given state, so no view depends on what an earlier
     * render left behind. The one exception is the resume/pause button when its label can't be
     * chosen. Handling time uses a minutes:seconds format, while session time uses
     * hours:minutes:seconds.
     */
    private fun render(viewState: CallQueueViewState) {
        renderCallsTaken(viewState.callsTaken)
        renderMissedCalls(viewState.missedCalls)
        renderHandlingTime(CallQueueDateUtils.formatTimeMinutesSeconds(viewState.handlingTime))
        renderQueueList(viewState.queuesList)
        renderEmptyView(viewState.emptyViewIsVisible)
        renderSessionState(viewState.sessionState)
        renderRefreshing(viewState.isRefreshing)
        renderActiveCallInfo(viewState.activeCallData)
        renderSessionTime(viewState.sessionState, viewState.sessionTime)

        renderStartSessionButton(viewState.startSessionState)
        renderEndSessionButton(viewState.endButtonState)
        renderResumePauseButton(viewState.resumePauseButtonState, viewState.sessionState)
        renderReturnToCallButton(viewState.returnToCallVisible)
    }

    /**
     * A null activeCallData hides the card and also sets its fields to null. orEmpty hands the
     * formatter an empty string instead of null.
     */
    private fun renderActiveCallInfo(activeCallData: CallQueueActiveCallDomainModel?) {
        binding.activeCallCardView.isVisible = activeCallData != null

        binding.activeCallCardView.callQueueName = activeCallData?.queueName
        binding.activeCallCardView.callerName = activeCallData?.callerName
        binding.activeCallCardView.callerNumber = tryToFormatPhoneNumber(activeCallData?.callerNumber.orEmpty())
    }

    /**
     * The time text is greyed out by getTextColor while the session has not started, is starting
     * or is connecting.
     */
    private fun renderSessionTime(sessionState: SessionState, time: Long) {
        binding.sessionProgressTime.text = CallQueueDateUtils.formatTimeHoursMinutesSeconds(time)
        binding.sessionProgressTime.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                getTextColor(sessionState)
            )
        )
    }

    private fun renderRefreshing(isRefreshing: Boolean) {
        binding.refresh.isRefreshing = isRefreshing
    }

    private fun renderSessionState(sessionState: SessionState) {
        renderSessionIcon(sessionState)
        renderSessionText(sessionState)
    }

    private fun renderSessionIcon(sessionState: SessionState) {
        binding.sessionStateIcon.setImageResource(getIcon(sessionState))
    }

    private fun renderSessionText(sessionState: SessionState) {
        binding.sessionProgressTextView.setText(getText(sessionState))
    }

    /**
     * Three-way answer. true means the button should read Resume (Paused, WrapUp). false means it
     * should read Pause (Ready, InCallQueue, Connecting, DirectCall). null covers every other
     * state and tells the caller to leave the button untouched.
     */
    private fun isResumeBtnDisplayed(sessionState: SessionState): Boolean? {
        return when (sessionState) {
            SessionState.Ready,
            SessionState.InCallQueue,
            SessionState.Connecting,
            SessionState.DirectCall -> false
            SessionState.Paused,
            SessionState.WrapUp -> true
            else -> null
        }
    }

    /**
     * Same logic as the shared render helper, kept inline. While loading, the label is blanked and
     * the surface_2 background shows; otherwise the button shows StartSession on const_3.
     */
    private fun renderStartSessionButton(state: CallQueueButtonState) {
        when (state) {
            CallQueueButtonState.Invisible -> {
                binding.startSessionButton.isVisible = false
            }
            is CallQueueButtonState.Visible -> {
                binding.startSessionButton.apply {
                    isVisible = true
                    setLoading(state.isLoading)
                    setEnabled(state.isEnabled)
                    if (state.isLoading) {
                        setText("")
                        setBgColor(R.color.surface_2)
                    } else {
                        setText(getString(R.string.StartSession))
                        setBgColor(R.color.const_3)
                    }
                }
            }
        }
    }

    /**
     * Shared by the end and resume/pause buttons. It always makes the button visible. Loading
     * blanks the label and uses surface_2; otherwise the given string and colour resource ids are
     * applied. Callers pass resource ids, not resolved colours.
     */
    private fun render(btn: ProgressMaterialButton,
                       isLoading: Boolean,
                       isEnabled: Boolean,
                       commonBgColor: Int,
                       commonTextId: Int) {
        btn.apply {
            isVisible = true
            setLoading(isLoading)
            setEnabled(isEnabled)
            if (isLoading) {
                setText("")
                setBgColor(R.color.surface_2)
            } else {
                setText(getString(commonTextId))
                setBgColor(commonBgColor)
            }
        }
    }

    private fun renderEndSessionButton(state: CallQueueButtonState) {
        when (state) {
            CallQueueButtonState.Invisible -> {
                binding.endSessionBtn.isVisible = false
            }
            is CallQueueButtonState.Visible -> {
                // The end button keeps the same text and const_1 colour whether or not the session
                // is paused.
                render(binding.endSessionBtn,
                    state.isLoading,
                    state.isEnabled,
                    R.color.const_1,
                    R.string.EndSession)
            }
        }
    }

    private fun renderResumePauseButton(btnState: CallQueueButtonState,
                                        sessionState: SessionState) {
        when (btnState) {
            CallQueueButtonState.Invisible -> {
                binding.pauseResumeSessionBtn.isVisible = false
            }
            is CallQueueButtonState.Visible -> {
                // Example: a Visible state with Paused gives Resume on const_3, and Ready gives
                // Pause on const_5. HasNotStarted yields null and returns early, so the button
                // keeps the visibility and label from the previous render.
                val (text, color) = when (isResumeBtnDisplayed(sessionState)) {
                    true -> R.string.Resume to R.color.const_3
                    false -> R.string.Pause to R.color.const_5
                    else -> return
                }
                render(binding.pauseResumeSessionBtn,
                    btnState.isLoading,
                    btnState.isEnabled,
                    color,
                    text)
            }
        }
    }

    private fun renderReturnToCallButton(isVisible: Boolean) {
        binding.returnToCall.isVisible = isVisible
    }

    /**
     * The when has no else and is used as a value, so it must cover every SessionState. Adding a
     * state stops compilation here and in getText until both are updated.
     */
    @DrawableRes
    private fun getIcon(sessionState: SessionState): Int {
        return when (sessionState) {
            // DirectCall is the only state with the headphone icon; the other live states share
            // the headset icon.
            SessionState.DirectCall -> R.drawable.call_queue_headphone_ic
            SessionState.HasNotStarted -> R.drawable.call_queue_headset_ic
            SessionState.Starting -> R.drawable.call_queue_headset_ic
            SessionState.Ready -> R.drawable.call_queue_headset_ic
            SessionState.InCallQueue -> R.drawable.call_queue_headset_ic
            SessionState.Paused -> R.drawable.call_queue_pause_ic
            SessionState.WrapUp -> R.drawable.call_queue_clock_ic
            SessionState.Connecting -> R.drawable.call_queue_headset_ic
        }
    }

    @StringRes
    private fun getText(sessionState: SessionState): Int {
        return when (sessionState) {
            SessionState.DirectCall -> R.string.DirectCall
            SessionState.HasNotStarted -> R.string.SessionHasNotStarted
            SessionState.InCallQueue -> R.string.Queue
            SessionState.Paused -> R.string.Paused
            SessionState.Ready -> R.string.Ready
            SessionState.Starting -> R.string.StartingSession
            SessionState.WrapUp -> R.string.Wrapup
            SessionState.Connecting -> R.string.Connecting
        }
    }

    /**
     * Unlike getIcon and getText, this when has an else, so any new state silently gets
     * text_primary.
     */
    @ColorRes
    private fun getTextColor(sessionState: SessionState): Int {
        return when (sessionState) {
            SessionState.HasNotStarted -> R.color.text_disabled
            SessionState.Starting -> R.color.text_disabled
            SessionState.Connecting -> R.color.text_disabled
            else -> R.color.text_primary
        }
    }

    private fun renderEmptyView(isVisible: Boolean) {
        binding.emptyView.isVisible = isVisible
    }

    /**
     * The list hides itself when empty, but the empty view follows its own flag from the state.
     * The two can both show or both hide if the view model lets them disagree.
     */
    private fun renderQueueList(queuesList: List<CallQueueDomainModel>) {
        binding.recyclerViewQueues.isVisible = queuesList.isNotEmpty()
        callQueueAdapter.updateList(queuesList)
    }

    /**
     * Counts are shown as their plain decimal value, for example 0 or 12, with no formatting.
     */
    private fun renderMissedCalls(value: Int) {
        binding.missedCalls.setTitle(value.toString())
    }

    private fun renderCallsTaken(value: Int) {
        binding.callsTaken.setTitle(value.toString())
    }

    private fun renderHandlingTime(value: String) {
        binding.callsHandlingTime.setTitle(value)
    }

    /**
     * The dialog is shown on the parent fragment manager. Only the positive button calls
     * endSession, and it does so before dismissing; Cancel just dismisses.
     */
    private fun showConfirmEndSessionDialog() {
        MaterialDialogFragment.createDialog(
            getString(R.string.EndSession),
            getString(R.string.EndSessionConfirmationMessage),
            getString(R.string.EndSession),
            getString(R.string.Cancel),
            object : MaterialDialogFragment.OnClickDialogListener {
                override fun onDialogPositiveClick(dialog: DialogFragment) {
                    viewModel.endSession()
                    dialog.dismiss()
                }

                override fun onDialogNegativeClick(dialog: DialogFragment) {
                    dialog.dismiss()
                }
            }
        ).show(parentFragmentManager)
    }

    /**
     * The title is set in onStart, so it is applied again each time the fragment becomes visible.
     */
    override fun onStart() {
        super.onStart()
        setTitle(getString(R.string.CallQueue))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views. Any later access through binding throws, which is why the observers
        // are bound to the view lifecycle.
        _binding = null
    }
}
