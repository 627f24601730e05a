/*
 * Shows the destination choices for ring-devices call handling and reflects the state of
 * RingDevicesDestinationViewModel onto them. Taps on each option go to the view model. The view
 * model answers through two LiveData streams: view states pick the checked option and drive the
 * refresh spinner, and one-off effects show a server error snackbar or open the contact chooser. A
 * contact picked there comes back as a fragment result under "EXTRA_SELECT_CONTACT" and is handed
 * to the view model. The binding exists only between onCreateView and onDestroyView.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.destination

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.databinding.FragmentCallForwardDestinationBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.calling.v2.order.destination.viewmodel.CallHandlingDestinationViewState
import com.dortevik.mobile.ui.settings.calling.v2.order.destination.viewmodel.DestinationType
import com.dortevik.mobile.ui.settings.calling.v2.order.destination.viewmodel.RingDevicesDestinationViewModel

class RingDevicesDestinationFragment : BaseFragment() {

    private var _binding: FragmentCallForwardDestinationBinding? = null
    /**
     * The non-null getter throws if it is read before onCreateView or after onDestroyView, so it
     * may only be used while the view exists.
     */
    private val binding: FragmentCallForwardDestinationBinding
        get() = _binding!!

    private val viewModel by viewModels<RingDevicesDestinationViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentCallForwardDestinationBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        with(binding) {
            // The layout is shared with call forward destinations: busy tone is shown, the
            // forward-number option is hidden, and user swipes on refresh are turned off while
            // render still drives its spinner.
            busyTone.isVisible = true
            forwardNumber.isVisible = false
            refresh.isEnabled = false
            // Both the "another extension" and "another voicemail" options are hidden when the
            // view model reports an isolated extension.
            anotherExtension.isVisible = !viewModel.isIsolatedExtension()
            anotherVoicemail.isVisible = viewModel.isIsolatedExtension().not()
        }

        // Observers are bound to viewLifecycleOwner, so they stop before onDestroyView clears the
        // binding. The casts throw if a stream emits any other type.
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            renderEffect(it as RingDevicesDestinationViewModel.CallHandlingDestinationEffect)
        }
        viewModel.viewStates().observe(viewLifecycleOwner) {
            render(it as CallHandlingDestinationViewState)
        }
        setButtonListeners()
        // If the result bundle has no "CONTACT_KEY" entry, the extension passed on is null.
        setFragmentResultListener("EXTRA_SELECT_CONTACT") { _, bundle ->
            viewModel.contactSelected(bundle.getParcelable<Contact.Extension>("CONTACT_KEY"))
        }
    }

    private fun setButtonListeners() {
        with(binding) {
            myVoicemail.setOnClickListener {
                viewModel.destinationTypeChanged(DestinationType.MyVoicemail)
            }
            // The title and description of each expandable row call the same view model method, so
            // tapping either part does the same thing.
            anotherExtension.setTitleClickListener {
                viewModel.anotherExtensionClicked()
            }
            anotherExtension.setOnClickListenerForDescription {
                viewModel.anotherExtensionClicked()
            }
            anotherVoicemail.setTitleClickListener {
                viewModel.anotherVoicemailClicked()
            }
            anotherVoicemail.setOnClickListenerForDescription {
                viewModel.anotherVoicemailClicked()
            }
            busyTone.setOnClickListener {
                viewModel.destinationTypeChanged(DestinationType.BusyTone)
            }
        }
    }

    private fun render(viewState: CallHandlingDestinationViewState) {
        renderCallForwardTo(viewState.destinationType)
        binding.refresh.isRefreshing = viewState.isRefreshing
    }

    private fun renderCallForwardTo(type: DestinationType?) {
        // Every option is reset first and then only the matching one is set, so at most one row is
        // checked. A null type, or a type with no branch below, leaves all rows cleared.
        binding.myVoicemail.isChecked = false
        with(binding.anotherExtension) {
            isChecked = false
            isExpanded = false
            setDescriptionSummary("")
            getTitleView().isEnabled = true
        }
        with(binding.anotherVoicemail) {
            isChecked = false
            isExpanded = false
            setDescriptionSummary("")
            getTitleView().isEnabled = true
        }
        binding.busyTone.isChecked = false
        // This row is hidden on this screen, yet it is still unchecked so no stale check can
        // remain.
        binding.forwardNumber.isChecked = false
        when (type) {
            is DestinationType.MyVoicemail -> {
                binding.myVoicemail.isChecked = true
            }
            is DestinationType.AnotherExtension -> {
                // For AnotherExtension the row is checked and expanded, its summary shows the
                // chosen extension's name, and its title is disabled until another state resets
                // it.
                binding.anotherExtension.isChecked = true
                binding.anotherExtension.isExpanded = true
                binding.anotherExtension.setDescriptionSummary(
                    type.extension.name)
                binding.anotherExtension.getTitleView().isEnabled = false
            }
            is DestinationType.AnotherVoicemail -> {
                binding.anotherVoicemail.isChecked = true
                binding.anotherVoicemail.isExpanded = true
                binding.anotherVoicemail.setDescriptionSummary(
                    type.extension.name)
                binding.anotherVoicemail.getTitleView().isEnabled = false
            }
            is DestinationType.BusyTone -> binding.busyTone.isChecked = true
            else -> Unit
        }
    }

    private fun renderEffect(effect: RingDevicesDestinationViewModel.CallHandlingDestinationEffect) {
        when (effect) {
            // A failed destination change shows the shared server error snackbar, and the view
            // state is not touched here.
            RingDevicesDestinationViewModel.CallHandlingDestinationEffect.ForwardTypeSelectedError -> showCommonServerErrorSnackbar()
            is RingDevicesDestinationViewModel.CallHandlingDestinationEffect.OpenChooseContactScreen -> {
                // Opens the chooser with the mode, the current selection and the extension list
                // converted to an array for the navigation arguments.
                findNavController().navigate(
                    RingDevicesDestinationFragmentDirections.actionToCallHandlingChooseContact(
                        effect.chosenMode,
                        effect.selectedContact,
                        effect.extensions.toTypedArray()
                    )
                )
            }
            else -> Unit
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the reference is dropped to avoid holding
        // destroyed views.
        _binding = null
    }
}
