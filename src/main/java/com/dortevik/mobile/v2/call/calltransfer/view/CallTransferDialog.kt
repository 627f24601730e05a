/*
 * Shows the call-transfer options as a bottom sheet and sends each button tap to
 * CallTransferDialogViewModel as a CallTransferDialogAction. The view model answers on two
 * streams. View states set the button labels, visibility and enabled state. View effects either
 * open a chooser of numbers or close the sheet and open the contact picker through CallRouter. The
 * host activity must be a CallActivity, which supplies both the view model factory and the router.
 */
package com.dortevik.mobile.v2.call.calltransfer.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutBottomSheetTransferV2Binding
import com.dortevik.mobile.v2.call.CallActivity
import com.dortevik.mobile.v2.call.CallRouter
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.CallRouterContactPickerFragment.ContactPickerType
import com.dortevik.mobile.v2.call.calltransfer.viewmodel.CallTransferDialogAction
import com.dortevik.mobile.v2.call.calltransfer.viewmodel.CallTransferDialogViewModel
import com.dortevik.mobile.v2.call.calltransfer.viewmodel.CallTransferViewEffect
import com.dortevik.mobile.viewmodelutils.ViewModelFactory
import javax.inject.Inject

class CallTransferDialog : BottomSheetDialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private lateinit var viewModel: CallTransferDialogViewModel

    private var _binding: LayoutBottomSheetTransferV2Binding? = null

    /**
     * Non-null only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    /**
     * Read on each use rather than stored; the cast fails if the host activity is not a
     * CallActivity.
     */
    private val callRouter: CallRouter get() = (activity as CallActivity).callRouter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The call component injects only the live transfer dialog; this one takes the factory the
        // component gave the host activity.
        viewModelFactory = (activity as CallActivity).viewModelFactory
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CallTransferDialogViewModel::class.java)
        // Set in onCreate so the bottom-sheet theme is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutBottomSheetTransferV2Binding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setClickListeners()
        observeViewState()

        observeViewEffects()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view, and observers tied to viewLifecycleOwner stop at the same
        // point.
        _binding = null
    }

    private fun observeViewState() {
        // Observed with viewLifecycleOwner so updates arrive only while the binding exists.
        viewModel.viewStates().observe(viewLifecycleOwner) {
            binding.apply {
                // One button serves both cases: toExtension only switches its label, and a tap
                // still sends TransferToExtensionClicked.
                buttonExtension.text = getString(when {
                    it.toExtension -> R.string.ToAnExtensionOrNumber
                    else -> R.string.ToNumber
                })
                buttonAnotherVoicemail.isVisible = it.toAnotherVoicemail
                // Attended transfer stays on screen when it is unavailable but is disabled, while
                // the two voicemail buttons are hidden instead.
                buttonAttendedTransfer.isEnabled = it.attendedTransfer
                buttonMyVoicemail.isVisible = it.toMyVoicemail
            }
        }
    }

    private fun observeViewEffects() {
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            when (it) {
                is CallTransferViewEffect.ShowPickNumbers -> {
                    showSelectNumbersDialog(it.voicemailTransferData)
                }
                is CallTransferViewEffect.OpenContactPicker -> {
                    // The sheet closes before the router opens the picker, so the picker is not
                    // shown with this sheet still over it.
                    dismiss()
                    // The view model's picker type is mapped by enum name, so both enums must keep
                    // matching constant names or valueOf throws.
                    callRouter.openContactPickerScreen(ContactPickerType.valueOf(it.pickerType.name))
                }
            }
        }
    }

    private fun setClickListeners() {
        binding.apply {
            buttonExtension.setOnClickListener { viewModel.handle(CallTransferDialogAction.TransferToExtensionClicked) }
            buttonAttendedTransfer.setOnClickListener { viewModel.handle(CallTransferDialogAction.AttendedTransferSelected) }
            buttonMyVoicemail.setOnClickListener { viewModel.handle(CallTransferDialogAction.TransferToMyVoicemailClicked) }
            buttonAnotherVoicemail.setOnClickListener { viewModel.handle(CallTransferDialogAction.TransferToAnotherVoicemailClicked) }
            buttonClose.setOnClickListener { dismiss() }
        }
    }

    private fun showSelectNumbersDialog(
        transferNumbersList: List<TransferNumbersData>
    ) {
        // The adapter and the click handler share the same list, so the dialog's row index picks
        // the right entry: tapping the second row (which = 1) sends transferNumbersList[1].number.
        val adapter = TransferNumbersPickerAdapter(requireContext(), transferNumbersList)
        MaterialAlertDialogBuilder(requireContext())
            .setAdapter(adapter) { _, which ->
                viewModel.handle(
                    CallTransferDialogAction.TransferredNumberSelected(
                        transferNumbersList[which].number
                    )
                )
            }
            .show()
    }

    companion object {

        @JvmStatic
        fun newInstance() = CallTransferDialog()
    }
}
