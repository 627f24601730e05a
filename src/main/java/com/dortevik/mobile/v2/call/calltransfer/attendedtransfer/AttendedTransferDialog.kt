/*
 * Shows an attended transfer as a bottom sheet that cannot be cancelled or dragged away, with its
 * view model built in onCreate and wired to the view in onViewCreated. Button taps become
 * AttendedTransferAction values passed to viewModel.handle. The view model answers through two
 * LiveData streams. States render the active call's contact name, avatar and status text. One-off
 * effects enable the transfer button, show the completed result, mark the call as ended or dismiss
 * the sheet. The callWasEnded flag links the two paths: once the ended effect sets it, state
 * updates stop overwriting the status text.
 */
package com.dortevik.mobile.v2.call.calltransfer.attendedtransfer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutBottomSheetAttendedTransferBinding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.views.webview.CoolDownClickListener
import com.dortevik.mobile.utilities.DateUtills
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.v2.call.CallActivity
import com.dortevik.mobile.v2.call.callstate.CallViewState
import com.dortevik.mobile.v2.call.callstate.getText
import com.dortevik.mobile.viewmodelutils.ViewModelFactory
import com.squareup.picasso.Picasso
import javax.inject.Inject

class AttendedTransferDialog : BottomSheetDialogFragment() {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    private lateinit var binding: LayoutBottomSheetAttendedTransferBinding
    private lateinit var viewModel: AttendedTransferDialogViewModel
    /**
     * Only the CallWasEnded effect sets this flag, and nothing resets it, so the ended message
     * stays for the rest of the dialog's life.
     */
    private var callWasEnded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (activity as CallActivity).callActivityComponent.inject(this)

        // The injection just above must run first, because the lateinit viewModelFactory is read
        // here and the cast requires the host activity to be a CallActivity.
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(AttendedTransferDialogViewModelImpl::class.java)
        viewModel.initViewModel()

        setStyle(STYLE_NORMAL, R.style.BottomSheetMaterialTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LayoutBottomSheetAttendedTransferBinding.inflate(inflater)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Back presses, outside taps and (below) dragging cannot close the sheet, so it closes
        // only through dismiss() in the CloseDialog effect.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        (dialog as? BottomSheetDialog)?.behavior?.isDraggable = false

        subscribe()
        initListeners()
    }

    private fun subscribe() {

        // The observers are bound to viewLifecycleOwner, so they stop with the view, and the casts
        // expect only attended-transfer types on these streams.
        viewModel.viewStates().observe(viewLifecycleOwner, Observer {
            renderViewState(it as AttendedTransferState)
        })

        viewModel.viewEffects().observe(viewLifecycleOwner, Observer {
            renderEffects(it as AttendedTransferViewEffect)
        })
    }

    private fun renderEffects(viewEffect: AttendedTransferViewEffect) {

        when (viewEffect) {
            is AttendedTransferViewEffect.CloseDialog -> {
                dismiss()
            }

            is AttendedTransferViewEffect.EnableTransferButton -> {
                // Until this effect arrives, the transfer button has no click listener set in this
                // class, so tapping it does nothing.
                binding.btnTransfer.setOnClickListener(
                    CoolDownClickListener {
                        viewModel.handle(AttendedTransferAction.TransferAction)
                    }
                )
                binding.btnTransfer.setImageResource(R.drawable.ic_attended_transfer)
                binding.textTransfer.setTextAppearance(R.style.AttendedTransferBtnEnabled)
            }

            is AttendedTransferViewEffect.ShowTransferredResult -> {
                with(binding) {
                    // Swaps the transfer and cancel controls for the completed button, whose
                    // listener from initListeners sends CloseAction.
                    btnTransferCompleted.isVisible = true
                    textTransferCompleted.isVisible = true

                    btnTransfer.isVisible = false
                    textTransfer.isVisible = false

                    btnCancel.isVisible = false
                    textCancel.isVisible = false
                }
            }

            is AttendedTransferViewEffect.CallWasEnded -> {
                with(binding) {
                    // Clearing the listener turns transfer off, and the cancel button below is
                    // rebound from CancelAction to CloseAction.
                    btnTransfer.setOnClickListener(null)

                    btnTransfer.setImageResource(R.drawable.ic_attended_transfer_disabled)
                    textTransfer.setTextAppearance(R.style.AttendedTransferBtnDisabled)

                    // Keeps later state renders from replacing the ended message, because
                    // displayCallDuration returns early once this is true.
                    callWasEnded = true
                    callStatusText.text = getString(R.string.CallWasEnded)

                    btnCancel.setOnClickListener { viewModel.handle(AttendedTransferAction.CloseAction) }
                }
            }
        }
    }

    private fun renderViewState(viewState: AttendedTransferState) {

        when (viewState) {

            is AttendedTransferState.OutgoingActiveCallViewState -> {
                with(viewState.activeCallData) {
                    // A null call data or null contact gives an empty name instead of failing.
                    binding.contactName.text = this?.contact?.getContactName(requireContext()).orEmpty()

                    displayCallDuration(this)
                    displayAvatar(this)
                }
            }
        }
    }

    /**
     * The status text is empty when there is no call data, shows the call status text when
     * duration is -1, and otherwise shows the duration formatted by DateUtills.getFormattedTime.
     */
    private fun displayCallDuration(callData: CallViewState.CallData?) {

        // when call wasEnded we display message and we dont need to display call duration
        if (callWasEnded) return

        when {
            callData == null -> {
                binding.callStatusText.text = ""
            }

            callData.duration == -1L -> {
                binding.callStatusText.text = callData.callStatus.getText(requireContext())
            }

            else -> {
                binding.callStatusText.text = DateUtills.getFormattedTime(callData.duration)
            }
        }
    }

    private fun displayAvatar(callData: CallViewState.CallData?) {

        // With a null URI, Picasso starts no request and leaves the placeholder in place; every
        // image passes through CircleTransform.
        val contactAvatarUri = callData?.contact?.getAvatarUri()

        Picasso.get()
            .load(contactAvatarUri)
            .placeholder(R.drawable.ic_contact_unknown)
            .transform(CircleTransform())
            .into(binding.avatar)
    }

    private fun initListeners() {
        // Cancel starts out sending CancelAction, and the CallWasEnded effect later rebinds it to
        // CloseAction.
        binding.btnCancel.setOnClickListener { viewModel.handle(AttendedTransferAction.CancelAction) }
        binding.btnTransferCompleted.setOnClickListener { viewModel.handle(AttendedTransferAction.CloseAction) }
    }

    companion object {
        const val FRAGMENT_TAG = "AttendedTransferDialogTag"

        @JvmStatic
        fun newInstance() = AttendedTransferDialog()
    }
}
