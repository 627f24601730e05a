/*
 * Shows a bottom sheet of in-call actions (park, flip, new call, call recording) for one
 * OutgoingActiveCallViewModel and sends each tap to it as a UserAction. The init block inflates
 * the layout, opens the sheet expanded and wires the click listeners. It then observes the view
 * model's LiveData streams, using the dialog's context as the lifecycle owner. Each stream drives
 * one render path: viewStates sets the flip, record-enable and new-call state; recordState swaps
 * the recording row between its idle and recording looks; parkingState and callFlipState show or
 * hide whole options.
 */
package com.dortevik.mobile.v2.call.callactions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.LifecycleOwner
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dortevik.android.asl.sip.interactor.CallStatus
import com.dortevik.callmanager.HoldState
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutBottomSheetCallActionsBinding
import com.dortevik.mobile.ui.views.webview.CoolDownClickListener
import com.dortevik.mobile.utilities.DateUtills
import com.dortevik.mobile.v2.call.calloutgoingactive.view.UserAction
import com.dortevik.mobile.v2.call.calloutgoingactive.viewmodel.OutgoingActiveCallViewModel
import com.dortevik.mobile.v2.call.callstate.CallViewState
import com.dortevik.mobile.v2.call.callstate.RecordState

class CallActionBottomSheetDialog(
    context: Context,
    private val activeCallViewModel: OutgoingActiveCallViewModel
) :
    BottomSheetDialog(context, R.style.BottomSheetMaterialTheme) {

    /**
     * Set in init before any observer is registered, so every render method can read it.
     */
    private lateinit var binding: LayoutBottomSheetCallActionsBinding

    init {
        val viewBinding = LayoutBottomSheetCallActionsBinding.inflate(
            LayoutInflater.from(this.context)
        )
        binding = viewBinding
        setContentView(viewBinding.root)
        // Opens the sheet fully rather than at its default peek height.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        viewBinding.apply {
            buttonClose.setOnClickListener { hide() }
            buttonRecordCall.setOnClickListener(this@CallActionBottomSheetDialog::toggleCallRecordingButton)
            // Park and flip close the sheet after dispatching; new call and persistent record
            // leave it open.
            optionPark.setOnClickListener {
                activeCallViewModel.handle(UserAction.ParkAction)
                hide()
            }
            buttonFlip.setOnClickListener {
                activeCallViewModel.handle(UserAction.FlipAction)
                hide()
            }
            optionNewCall.setOnClickListener {
                activeCallViewModel.handle(UserAction.NewCallAction)
            }
            persistentRecord.setOnClickListener(CoolDownClickListener {
                activeCallViewModel.handle(UserAction.PersistentCallRecordingAction)
            })
        }

        // The context must be a LifecycleOwner or this cast throws; later observers reuse the
        // smart-cast context. Timer ticks overwrite the same view that showPersistentState fills
        // with a fixed message, so whichever arrives last is shown.
        activeCallViewModel.callRecordingController.timerText.observe(context as LifecycleOwner) {
            viewBinding.persistentRecord.text = it
        }

        activeCallViewModel.viewStates().observe(context) {
            render(it)
        }

        activeCallViewModel.recordState.observe(context as LifecycleOwner) {
            updateCallRecordingButton(it)
        }

        activeCallViewModel.parkingState.observe(context) {
            renderCallParkVisibility(it)
        }

        activeCallViewModel.callFlipState.observe(context) {
            renderCallFlipVisibility(it)
        }
    }

    private fun renderCallParkVisibility(isVisible: Boolean) {
        binding.optionPark.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun renderCallFlipVisibility(isVisible: Boolean) {
        binding.optionFlip.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Called for every emitted view state, so all three sub-renders recompute from scratch each
     * time.
     */
    private fun render(viewState: CallViewState.OutgoingActiveCallViewState) {
        renderFlipState(viewState)
        enableRecordButton(viewState)
        renderAddNewCallState(viewState)
    }

    private fun renderAddNewCallState(viewState: CallViewState.OutgoingActiveCallViewState) {
        binding.optionNewCall.isEnabled = viewState.isAbleToPlaceCall
    }

    private fun enableRecordButton(viewState: CallViewState.OutgoingActiveCallViewState) {
        // A null activeCallData compares unequal to UNHOLD, so recording is disabled until call
        // data exists and the call is not held.
        val isEnabled = viewState.activeCallData?.holdState == HoldState.UNHOLD
        binding.buttonRecordCall.isEnabled = isEnabled
    }

    private fun renderFlipState(state: CallViewState.OutgoingActiveCallViewState) {
        val isCallUnhold = state.activeCallData?.holdState == HoldState.UNHOLD
        // Example: unheld with status Flipping(flipMs = 65000) gives displayed true, enabled false
        // and time 65000. If the call is held or not flipping, the label is hidden, and the button
        // is enabled only when the call is unheld.
        val isFlipDisplayed = isCallUnhold && state.activeCallData?.callStatus is CallStatus.Flipping
        val isFlipEnabled = isCallUnhold && !isFlipDisplayed
        val flipTime = if (isFlipDisplayed) {
            // Reached only when isFlipDisplayed has already confirmed the status is Flipping.
            val callStatus = state.activeCallData?.callStatus as CallStatus.Flipping
            callStatus.flipMs
        } else {
            0L
        }

        enableFlipBtn(isFlipEnabled)
        displayFlipTime(isFlipDisplayed, flipTime)
    }

    private fun enableFlipBtn(isEnabled: Boolean) {
        binding.buttonFlip.isEnabled = isEnabled
    }

    private fun displayFlipTime(isEnabled: Boolean, ms: Long = 0) {
        // INVISIBLE keeps the label's layout space, so the sheet does not shift when flipping
        // starts or stops.
        binding.flippingTime.visibility = when (isEnabled) {
            true -> View.VISIBLE
            else -> View.INVISIBLE
        }
        // The text is left untouched while hidden, so the last formatted time stays in the view
        // until the next flip.
        if (isEnabled) {
            binding.flippingTime.text = DateUtills.getFormattedTime(ms)
        }
    }

    private fun toggleCallRecordingButton(view: View) {
        // Ignores taps until the view model has emitted a state. Otherwise it swaps the on-demand
        // row for a progress indicator until the next recordState update.
        if (activeCallViewModel.viewStates().value != null) {
            binding.onDemandRecord.visibility = View.GONE
            binding.callRecordingProgress.visibility = View.VISIBLE
            activeCallViewModel.handle(UserAction.ToggleCallRecordingAction)
            hide()
        }
    }

    private fun updateCallRecordingButton(state: RecordState) {
        // Each of the five RecordState cases maps to one show method.
        when (state) {
            RecordState.Unavailable -> showUnavailableState()
            RecordState.Persistent -> showPersistentState()
            RecordState.OnDemand -> showOnDemandState()
            is RecordState.OnDemandInProgress -> showRecordingOnDemandState()
            is RecordState.PersistentInProgress -> showRecordingPersistentState()
        }
    }

    private fun showUnavailableState() {
        binding.onDemandRecord.visibility = View.GONE
        binding.persistentRecord.visibility = View.GONE
        binding.callRecordingProgress.visibility = View.GONE
    }

    /**
     * Persistent mode shows a fixed notice alongside the normal start-recording controls.
     */
    private fun showPersistentState() {
        binding.persistentRecord.apply {
            text = context.getString(R.string.AllYourCallsAreAutomaticallyRecorded)
            visibility = View.VISIBLE
        }
        showReadyToRecordingState()
    }

    private fun showOnDemandState() {
        binding.persistentRecord.visibility = View.GONE
        showReadyToRecordingState()
    }

    /**
     * Restores the idle look: start icon and text, hidden and cleared timer, and no progress
     * indicator, which also clears the spinner set by toggleCallRecordingButton.
     */
    private fun showReadyToRecordingState() {
        binding.onDemandRecord.apply {
            visibility = View.VISIBLE

            binding.recordTime.visibility = View.GONE
            binding.buttonRecordCall.apply {
                setIconResource(R.drawable.ic_record)
                setIconTintResource(R.color.call_action_button_selector)
                text = context.getString(R.string.StartRecording)
                setTextColor(
                    ContextCompat.getColorStateList(context, R.color.call_action_button_selector)
                )
            }

            binding.recordTime.text = ""

            binding.callRecordingProgress.visibility = View.GONE
        }
    }

    private fun showRecordingOnDemandState() {
        binding.persistentRecord.visibility = View.GONE
        showRecordingState()
    }

    /**
     * Persistent recording keeps its notice visible above the stop controls, while on-demand
     * recording hides it.
     */
    private fun showRecordingPersistentState() {
        binding.persistentRecord.visibility = View.VISIBLE
        showRecordingState()
    }

    /**
     * Switches the button to its stop look with the recording colour selector and shows the timer
     * row with its recording style. The timer text is cleared here, so it starts empty.
     */
    private fun showRecordingState() {
        binding.onDemandRecord.apply {
            visibility = View.VISIBLE

            binding.recordTime.visibility = View.VISIBLE
            TextViewCompat.setTextAppearance(binding.recordTime, R.style.BottomSheetCallRecordingText)
            binding.buttonRecordCall.apply {
                setIconResource(R.drawable.ic_stop_recording)
                setIconTintResource(R.color.record_view_color_selector)
                text = context.getString(R.string.StopRecording)
                setTextColor(
                    ContextCompat.getColorStateList(context, R.color.record_view_color_selector)
                )
            }

            binding.recordTime.text = ""

            binding.callRecordingProgress.visibility = View.GONE
        }
    }
}
