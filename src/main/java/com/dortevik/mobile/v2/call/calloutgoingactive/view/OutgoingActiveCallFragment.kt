/*
 * Shows an outgoing call once it is active and forwards every tap on its controls to the view
 * model as a UserAction. The view model sends back whole view states, which renderViewState
 * applies to the buttons, the contact area, the dialpad and the calls list, and one-off effects,
 * which renderEffects turns into dialogs, toasts or the audio popup. Both bindings and the action
 * dialog are tied to the view's lifetime: they are created in onCreateView and onViewCreated and
 * released in onDestroyView. The call-recording banner is driven by its own recordState stream
 * rather than by the view state.
 */
package com.dortevik.mobile.v2.call.calloutgoingactive.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.managers.audio.IMediaManager
import com.dortevik.android.asl.sip.interactor.CallStatus
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.callmanager.HoldState
import com.dortevik.mobile.AppConfigStore
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentOutgoingActiveCallBinding
import com.dortevik.mobile.databinding.LayoutCallButtonsBinding
import com.dortevik.mobile.di.call.outgoingactive.DaggerOutgoingActiveCallComponent
import com.dortevik.mobile.ui.AudioImageButton
import com.dortevik.mobile.ui.PopupMenuUtils
import com.dortevik.mobile.ui.views.webview.CoolDownClickListener
import com.dortevik.mobile.v2.call.CallActivity
import com.dortevik.mobile.v2.call.callactions.CallActionBottomSheetDialog
import com.dortevik.mobile.v2.call.calloutgoingactive.view.UserAction.AudioAction
import com.dortevik.mobile.v2.call.calloutgoingactive.view.UserAction.CloseCallAction
import com.dortevik.mobile.v2.call.calloutgoingactive.view.UserAction.CloseDialpadAction
import com.dortevik.mobile.v2.call.calloutgoingactive.view.UserAction.DialToneAction
import com.dortevik.mobile.v2.call.calloutgoingactive.view.UserAction.EndCallAction
import com.dortevik.mobile.v2.call.calloutgoingactive.view.UserAction.HoldAction
import com.dortevik.mobile.v2.call.calloutgoingactive.view.UserAction.MergeCallsAction
import com.dortevik.mobile.v2.call.calloutgoingactive.view.UserAction.MuteAction
import com.dortevik.mobile.v2.call.calloutgoingactive.view.UserAction.OpenDialpadAction
import com.dortevik.mobile.v2.call.calloutgoingactive.view.UserAction.OpenTransferDialogAction
import com.dortevik.mobile.v2.call.calloutgoingactive.view.UserAction.SwapAction
import com.dortevik.mobile.v2.call.calloutgoingactive.view.UserAction.ToggleCallRecordingAction
import com.dortevik.mobile.v2.call.calloutgoingactive.viewmodel.OutgoingActiveCallViewModelImpl
import com.dortevik.mobile.v2.call.callstate.AudioButtonState
import com.dortevik.mobile.v2.call.callstate.AudioDevice
import com.dortevik.mobile.v2.call.callstate.ButtonState
import com.dortevik.mobile.v2.call.callstate.CallViewEffect
import com.dortevik.mobile.v2.call.callstate.CallViewEffect.ActiveCallTimerTick
import com.dortevik.mobile.v2.call.callstate.CallViewEffect.CallRecordingActionFailed
import com.dortevik.mobile.v2.call.callstate.CallViewEffect.ShowAudioPopup
import com.dortevik.mobile.v2.call.callstate.CallViewEffect.ShowCallFlippingErrorDialog
import com.dortevik.mobile.v2.call.callstate.CallViewEffect.ShowCallParkingErrorDialog
import com.dortevik.mobile.v2.call.callstate.CallViewEffect.ShowCallTransferErrorDialog
import com.dortevik.mobile.v2.call.callstate.CallViewEffect.ShowCallTransferSuccess
import com.dortevik.mobile.v2.call.callstate.CallViewEffect.ShowMergeErrorDialog
import com.dortevik.mobile.v2.call.callstate.CallViewState.OutgoingActiveCallViewState
import com.dortevik.mobile.v2.call.callstate.DialpadState
import com.dortevik.mobile.v2.call.callstate.RecordState
import com.dortevik.mobile.v2.call.explanation.CallExplanation
import com.dortevik.mobile.v2.call.explanation.getContactIconRes
import com.dortevik.mobile.v2.call.explanation.getExplanationText
import com.dortevik.mobile.v2.call.explanation.getWhoCallName
import com.dortevik.mobile.viewmodelutils.ViewModelFactory
import com.squareup.picasso.Picasso
import javax.inject.Inject

class OutgoingActiveCallFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentOutgoingActiveCallBinding? = null
    /**
     * Bound to the same inflated root as _binding, so both bindings refer to views in one
     * hierarchy and are cleared together.
     */
    private var _buttonsBinding: LayoutCallButtonsBinding? = null
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var viewModel: OutgoingActiveCallViewModelImpl

    private lateinit var callActionDialog: CallActionBottomSheetDialog

    private val binding: FragmentOutgoingActiveCallBinding
        get() = _binding!!

    private val buttonsBinding: LayoutCallButtonsBinding
        get() = _buttonsBinding!!

    /**
     * Kept as a field so btnCallActions always gets this single lambda instance.
     */
    private val callActionsListener: (View) -> Unit = { showCallActionsBottomSheetDialog() }
    /**
     * One instance is shared by the calls list adapter and btnSwap, so both routes send the same
     * SwapAction.
     */
    private val swapClickListener = View.OnClickListener { viewModel.handle(SwapAction) }

    private var errorAlertDialog: AlertDialog? = null
    private lateinit var callsListAdapter: CallsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentOutgoingActiveCallBinding.inflate(inflater, container, false)
        _buttonsBinding = LayoutCallButtonsBinding.bind(binding.root)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection must happen before viewModelFactory is read on the next lines, or the lateinit
        // field throws.
        val component = DaggerOutgoingActiveCallComponent.factory().create(BaseApp.app.callSessionComponent)
        component.inject(this)

        viewModel = ViewModelProviders.of(this, viewModelFactory).get(OutgoingActiveCallViewModelImpl::class.java)
        viewModel.viewStates().observe(viewLifecycleOwner, Observer { renderViewState(it) })
        // Effects arrive untyped and are cast here; a value that is not a CallViewEffect would
        // throw ClassCastException.
        viewModel.viewEffects().observe(viewLifecycleOwner, Observer { renderEffects(it as CallViewEffect) })
        // Requires the host activity to be a CallActivity; any other host makes this cast fail.
        viewModel.setRouter((this.activity as CallActivity).callRouter)

        binding.outgoingActiveToolbar.setNavigationOnClickListener {
            viewModel.handle(CloseCallAction)
        }

        binding.outgoingActiveCallEndButton.setOnClickListener {
            viewModel.handle(EndCallAction)
        }

        binding.mergeCallsButton.setOnClickListener(CoolDownClickListener {
            viewModel.handle(MergeCallsAction)
        })

        buttonsBinding.btnMute.setOnClickListener { viewModel.handle(MuteAction) }
        buttonsBinding.btnAudio.setOnClickListener {
            // Sends the device the button currently shows, mapped to the media manager's output
            // enum; the view model decides what to do with it.
            val output = when(buttonsBinding.btnAudio.device) {
                AudioImageButton.AudioDevice.Phone -> IMediaManager.MediaOutput.OUTPUT_PHONE
                AudioImageButton.AudioDevice.Speaker -> IMediaManager.MediaOutput.OUTPUT_SPEAKER
                AudioImageButton.AudioDevice.Bluetooth -> IMediaManager.MediaOutput.OUTPUT_BLUETOOTH_HEADSET
            }
            viewModel.handle(AudioAction(output))
        }
        buttonsBinding.btnHold.setOnClickListener { viewModel.handle(HoldAction) }
        buttonsBinding.btnDialpad.setOnClickListener { viewModel.handle(OpenDialpadAction) }
        buttonsBinding.btnCallActions.setOnClickListener(callActionsListener)

        buttonsBinding.btnTransfer.setOnClickListener(CoolDownClickListener {
            viewModel.handle(OpenTransferDialogAction)
        })

        binding.outgoingActiveCallKeypadView.onCloseListener = {
            viewModel.handle(CloseDialpadAction)
        }

        binding.outgoingActiveCallKeypadView.setKeyDialListener { _, tone -> viewModel.handle(DialToneAction(tone)) }
        binding.outgoingActiveCallKeypadView.setHapticEnabled(AppConfigStore.isHapticEnabled())

        // Created only after viewModel is assigned, because the dialog is handed the view model.
        callActionDialog = CallActionBottomSheetDialog(requireContext(), viewModel)

        viewModel.recordState.observe(viewLifecycleOwner, Observer(::updateCallRecordingStatus))

        // The banner is attached to the recording controller for the view's lifetime; its taps go
        // through stopCallRecording.
        binding.stopRecordingView.apply {
            attach(viewLifecycleOwner, viewModel.callRecordingController)
            initView()

            setOnClickListener(::stopCallRecording)
        }

        // LiveData delivers values only once the view lifecycle is started, which comes after this
        // method returns, so the adapter exists before the first renderViewState uses it.
        callsListAdapter = CallsAdapter(
            context = requireContext(),
            swapClickListener = swapClickListener
        )
        binding.callsRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.callsRecyclerView.adapter = callsListAdapter
    }

    companion object {
        const val DEBUG_TAG = "OutgoingActiveCall"
        const val FRAGMENT_TAG = "OutgoingActiveCallFragmentTag"
        /**
         * Threshold used by displayHoldSwap: below it Hold is offered, at exactly it Swap is
         * offered, above it Swap is shown but disabled.
         */
        const val CALLS_COUNT_TWO = 2

        @JvmStatic
        fun newInstance() = OutgoingActiveCallFragment()
    }

    private fun showCallTransferError() {
        showErrorDialog(R.string.WeAreSorry, R.string.CouldNotTransferTheCall)
    }

    private fun showCallParkingError() {
        showErrorDialog(R.string.ErrorParkingTitle, R.string.CommonServerError)
    }

    private fun showCallFlippingError() {
        showErrorDialog(R.string.CouldNotMoveThisCall, R.string.CommonServerError)
    }

    private fun showCallRecordingError() {
        showErrorDialog(R.string.SomethingHappened, R.string.CommonServerError)
    }

    private fun showMergeCallsError() {
        showErrorDialog(R.string.SomethingHappened, R.string.CommonServerError)
    }

    /**
     * Shows at most one error dialog at a time; an error that arrives while one is showing is
     * dropped, not queued.
     */
    private fun showErrorDialog(@StringRes titleRes: Int, @StringRes messageRes: Int) {
        if (errorAlertDialog?.isShowing != true) {
            errorAlertDialog =
                MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
                    .setPositiveButton(R.string.Ok) { dialog, _ -> dialog.dismiss() }
                    .setTitle(titleRes)
                    .setMessage(messageRes).show()
        }
    }


    /**
     * Dialogs are dismissed before the bindings are released so nothing stays attached to the
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (callActionDialog.isShowing) {
            callActionDialog.dismiss()
        }
        errorAlertDialog?.dismiss()
        errorAlertDialog = null
        _binding = null
        _buttonsBinding = null
    }

    private fun renderEffects(viewEffect: CallViewEffect) {
        Log.d(DEBUG_TAG, "view effect: $viewEffect")
        when (viewEffect) {
            ShowAudioPopup -> showAudioOutputPopup()
            is ActiveCallTimerTick -> showActiveCallTimer(viewEffect.duration)
            ShowCallTransferErrorDialog -> showCallTransferError()
            ShowCallParkingErrorDialog -> showCallParkingError()
            // The toast uses a custom layout stretched to the root width minus padding on both
            // sides, e.g. a 1080 px root with 48 px screen_padding gives a minimum width of 1080 -
            // 96 = 984 px.
            ShowCallTransferSuccess -> {
                val toast = Toast.makeText(context, R.string.CallTransferred, Toast.LENGTH_LONG)
                val toastView = layoutInflater.inflate(R.layout.custom_toast_layout, null)
                toastView.minimumWidth = binding.root.width - (requireContext()
                    .resources.getDimension(R.dimen.screen_padding) * 2).toInt()
                toast.view = toastView
                toastView?.findViewById<TextView>(R.id.message)?.setText(R.string.CallTransferred)
                toast.show()
            }
            ShowCallFlippingErrorDialog -> showCallFlippingError()
            CallRecordingActionFailed -> showCallRecordingError()
            ShowMergeErrorDialog -> showMergeCallsError()
        }
    }

    /**
     * A null explanation leaves the contact area as it was instead of hiding it.
     */
    private fun renderCallExplanation(callExplanation: CallExplanation?) {
        if (callExplanation == null) return
        val context = requireContext()
        val vo = callExplanation.mapToVO(context)
        binding.contactLayout.visibility = if (vo.isVisible) View.VISIBLE else View.GONE
        binding.callExplanation.visibility = if (vo.isVisible) View.VISIBLE else View.GONE
        binding.whoCallNameView.text = vo.whoCall
        binding.callExplanation.text = vo.explanationText
        val placeholder = vo.contactIcon
        // The same drawable is loaded and used as placeholder, so the icon is shown even before
        // the load completes.
        Picasso.get().load(placeholder).placeholder(placeholder).into(binding.contactIcon)
    }

    private class CallExplanationVO(val whoCall: String, val explanationText: String, @DrawableRes val contactIcon: Int, val isVisible: Boolean = true)

    /**
     * The formatted caller name decides visibility: an empty result hides both the contact layout
     * and the explanation text in renderCallExplanation.
     */
    private fun CallExplanation.mapToVO(context: Context): CallExplanationVO {
        val whoCall = PhoneNumberFormatter.formatNumber(getWhoCallName(context))
        return CallExplanationVO(whoCall, getExplanationText(context), getContactIconRes(), whoCall.isNotEmpty())
    }

    /**
     * Applies a full view state each time; every control is set from the state, so the order of
     * these steps matters only where one view reads another.
     */
    private fun renderViewState(state: OutgoingActiveCallViewState) {
        callsListAdapter.updateData(state.callsList, state.activeCallId, state.isActiveMerge)
        Log.d(DEBUG_TAG, "outgoing, render state: $state")
        renderCallExplanation(state.callExplanation)
        binding.connectionQualityView.set(state.connectionQuality)
        renderButton(buttonsBinding.btnMute, state.muteState)
        renderButton(buttonsBinding.btnHold, state.holdState)
        renderButton(buttonsBinding.btnSwap, state.swapState)
        renderButton(buttonsBinding.btnTransfer, state.transferState)
        renderButton(buttonsBinding.btnCallActions, state.callActionsState)
        renderAudioButton(buttonsBinding.btnAudio, state.audioState)
        buttonsBinding.btnDialpad.isEnabled = state.isDialpadActive
        buttonsBinding.btnCallActions.isEnabled = state.isActionsDialogActive
        renderButton(binding.mergeCallsButton, state.mergeState)
        // Must run after renderButton on mergeCallsButton, since the label copies the visibility
        // just set on the button.
        binding.mergeCallsButtonText.visibility = if (binding.mergeCallsButton.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        when (state.dialpadState) {
            DialpadState.Shown -> showDialpad()
            DialpadState.Hidden -> hideDialpad()
            DialpadState.Undefined -> Unit
        }
        // Runs last so its visibility and enabled choices for btnHold and btnSwap override those
        // set by renderButton above.
        displayHoldSwap(state)
    }

    /**
     * Maps the four ButtonState values onto visibility, isEnabled and isSelected; Hidden leaves
     * the enabled and selected flags as they were.
     */
    private fun renderButton(button: ImageView, state: ButtonState) {
        when (state) {
            ButtonState.Enabled -> {
                button.visibility = View.VISIBLE
                button.isEnabled = true
                button.isSelected = false
            }
            ButtonState.Disabled -> {
                button.visibility = View.VISIBLE
                button.isEnabled = false
                button.isSelected = false
            }
            ButtonState.Selected -> {
                button.visibility = View.VISIBLE
                button.isEnabled = true
                button.isSelected = true
            }
            ButtonState.Hidden -> button.visibility = View.GONE
        }
    }

    /**
     * The device icon and the enabled flag are set separately, so a disabled button still shows
     * the current device.
     */
    private fun renderAudioButton(button: AudioImageButton, state: AudioButtonState) {
        when (state.audioDevice) {
            AudioDevice.PHONE -> button.setPhone()
            AudioDevice.SPEAKER -> button.setSpeaker()
            AudioDevice.BLUETOOTH -> button.setBluetooth()
        }
        button.isEnabled = state.isEnabled
    }

    /**
     * Opening only when not already visible means repeated Shown states do not reopen the keypad;
     * Undefined leaves it untouched.
     */
    private fun showDialpad() {
        with(binding.outgoingActiveCallKeypadView) {
            if (visibility != View.VISIBLE) {
                open()
            }
        }
    }

    /**
     * Called on every Hidden state, without checking whether the keypad is already closed.
     */
    private fun hideDialpad() {
        binding.outgoingActiveCallKeypadView.close()
    }

    /**
     * Shows a loader and disables the banner so further taps do nothing until
     * updateCallRecordingStatus clears the loader on the next recordState.
     */
    private fun stopCallRecording(view: View) {
        binding.stopRecordingView.apply {
            setLoading(true)
            isEnabled = false
        }
        viewModel.handle(ToggleCallRecordingAction)
    }

    /**
     * The banner is visible and tappable only while recording is InProgress; any other state hides
     * and disables it.
     */
    private fun updateCallRecordingStatus(recordState: RecordState) {
        binding.stopRecordingView.apply {
            setLoading(false)
            visibility = if (recordState is RecordState.InProgress) View.VISIBLE else View.GONE
            isEnabled = visibility == View.VISIBLE
        }
    }

    @SuppressLint("RestrictedApi")
    private fun showAudioOutputPopup() {
        // The popup is anchored to the audio button; if the fragment is detached, activity is null
        // and the menu stays empty.
        val popup = PopupMenu(requireContext(), buttonsBinding.btnAudio)
        activity?.menuInflater?.inflate(R.menu.menu_audio_mode_v2, popup.menu)
        PopupMenuUtils.setForceShowIcon(popup)
        activity?.setTheme(R.style.PopupMenuTheme)
        popup.setOnMenuItemClickListener(::onMenuItemClick)
        popup.show()
    }

    /**
     * Returns true for every item, so taps are always consumed; an unknown id selects nothing.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        val dev = when (item.itemId) {
            R.id.audio_mode_bluetooth -> AudioDevice.BLUETOOTH
            R.id.audio_mode_earpiece -> AudioDevice.PHONE
            R.id.audio_mode_speaker -> AudioDevice.SPEAKER
            else -> return true
        }
        viewModel.selectAudio(dev)
        return true
    }

    private fun showCallActionsBottomSheetDialog() {
        callActionDialog.show()
    }

    /**
     * Example: with two calls where one is still Connecting, Swap is visible but disabled; with
     * one call, Hold is shown and Swap is hidden.
     */
    private fun displayHoldSwap(state: OutgoingActiveCallViewState) {
        val size = state.callsList.size
        when {
            size < CALLS_COUNT_TWO -> {
                displaySwap(View.GONE)
                displayHold(View.VISIBLE)
                // The hold listener is set again on each render with fewer than two calls,
                // replacing whatever listener btnHold held before.
                buttonsBinding.btnHold.setOnClickListener { viewModel.handle(HoldAction) }
            }
            size == CALLS_COUNT_TWO -> {
                displaySwap(View.VISIBLE)
                // Swap is allowed only when no call is processing a hold or is ringing or
                // connecting, and no merge is active.
                enableSwap(state.callsList.all {
                    it.holdState != HoldState.PROCESSING &&
                            it.callStatus != CallStatus.Ringing &&
                            it.callStatus != CallStatus.Connecting
                } && !state.isActiveMerge
                )
                displayHold(View.GONE)
                // Reattaches the shared swap listener every time exactly two calls are shown.
                buttonsBinding.btnSwap.setOnClickListener(swapClickListener)
            }
            else -> {
                displaySwap(View.VISIBLE)
                enableSwap(false)
                displayHold(View.GONE)
            }
        }
    }

    private fun displaySwap(visibility: Int) {
        buttonsBinding.btnSwap.visibility = visibility
        buttonsBinding.callTextSwap.visibility = visibility
    }

    /**
     * The adapter is told as well, so per-row swap taps follow the same enabled rule as the Swap
     * button.
     */
    private fun enableSwap(enable: Boolean) {
        buttonsBinding.btnSwap.isEnabled = enable
        callsListAdapter.setCanSwapCalls(enable)
    }

    /**
     * The button and its label always share one visibility.
     */
    private fun displayHold(visibility: Int) {
        buttonsBinding.btnHold.visibility = visibility
        buttonsBinding.callTextHold.visibility = visibility
    }

    private fun showActiveCallTimer(duration: String) {
    }
}
