/*
 * Shows a bottom sheet of call transfer options and passes each option button's click to a view
 * model, which is given the hosting call activity's router. onCreate injects the factory from the
 * activity's component, so the host must be a CallActivity. onCreateView binds the buttons and
 * listens for one-shot view effects; onViewCreated then observes which transfers are enabled and
 * wires the clicks. When the view model emits a pick-numbers effect, a list dialog shows the
 * numbers, and the chosen number goes back to the view model.
 */
package com.dortevik.mobile.v2.call.calltransfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutBottomSheetTransferV2Binding
import com.dortevik.mobile.v2.call.CallActivity
import com.dortevik.mobile.viewmodelutils.ViewModelFactory
import javax.inject.Inject

class CallTransferDialog : BottomSheetDialogFragment() {
    private lateinit var binding: LayoutBottomSheetTransferV2Binding

    private lateinit var toExtensionButton: Button
    private lateinit var attendedTransfer: Button
    private lateinit var toMyVoicemailButton: Button
    private lateinit var toAnotherVoicemailButton: Button
    private lateinit var closeButton: ImageButton

    private lateinit var viewModel: CallTransferDialogViewModel

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (this.activity as CallActivity)
            .callActivityComponent
            .inject(this)
        // The view model is created as the Impl class but held through the interface. The router
        // is set right after creation, before any click can reach it, and is set again on the
        // retained instance when the fragment is recreated.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(CallTransferDialogViewModelImpl::class.java)
            .also { it.setRouter((this.activity as CallActivity).callRouter) }

        // The style is set here because it must be in place before the dialog itself is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LayoutBottomSheetTransferV2Binding.inflate(inflater)

        toExtensionButton = binding.buttonExtension
        attendedTransfer = binding.buttonAttendedTransfer
        toMyVoicemailButton = binding.buttonMyVoicemail
        toAnotherVoicemailButton = binding.buttonAnotherVoicemail
        closeButton = binding.buttonClose

        // Uses the view's lifecycle, so effects are not delivered after the view is destroyed;
        // ShowPickNumbers is the only effect handled.
        viewModel.viewEffect.observe(
            viewLifecycleOwner,
            { e ->
                @Suppress("KotlinConstantConditions")
                when (e) {
                    is CallTransferDialogViewModelImpl.CallTransferViewEffect.ShowPickNumbers -> showSelectNumbersDialog(e.voicemailTransferData)
                }
            }
        )

        return binding.root
    }

    private fun showSelectNumbersDialog(
        transferNumbersList: List<TransferNumbersData>
    ) {
        // The adapter gets the same list, so tapped position i maps directly to
        // transferNumbersList[i].number.
        MaterialAlertDialogBuilder(requireContext())
            .setAdapter(TransferNumbersPickerAdapter(requireContext(), transferNumbersList)) { _, i ->
                viewModel.transferredNumberSelected(transferNumbersList[i].number)
            }
            .show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        subscribe()
        initListeners()
    }

    private fun subscribe() {
        // Every update reapplies all four controls from the value object.
        viewModel.transfersEnabled.observe(
            this,
            { setTransfersVisibility(it) }
        )
    }

    /**
     * For example, if toExtension is false the text becomes ToNumber, and if toAnotherVoicemail is
     * false that button is hidden; attended transfer stays visible and is only disabled.
     */
    private fun setTransfersVisibility(transfers: TransfersEnabledVO) {
        toExtensionButton.text =
            when (transfers.toExtension) {
                true -> getString(R.string.ToAnExtensionOrNumber)
                else -> getString(R.string.ToNumber)
            }
        toAnotherVoicemailButton.visibility = when (transfers.toAnotherVoicemail) {
            true -> View.VISIBLE
            else -> View.GONE
        }
        attendedTransfer.isEnabled = transfers.attendedTransfer
        toMyVoicemailButton.visibility = when (transfers.toMyVoicemail) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    }

    /**
     * Relies on the button fields assigned in onCreateView, so it must run after that, as
     * onViewCreated does.
     */
    private fun initListeners() {
        toExtensionButton.setOnClickListener { viewModel.openCallToExtension() }
        attendedTransfer.setOnClickListener { viewModel.openAttendedTransferDialog() }
        toMyVoicemailButton.setOnClickListener { viewModel.transferToMyVoicemailClicked() }
        toAnotherVoicemailButton.setOnClickListener { viewModel.transferToAnotherVoicemailClicked() }
        closeButton.setOnClickListener { dismiss() }
    }

    companion object {

        @JvmStatic
        fun newInstance(): CallTransferDialog {
            return CallTransferDialog()
        }
    }
}
