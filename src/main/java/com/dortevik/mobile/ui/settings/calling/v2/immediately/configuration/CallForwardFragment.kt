/*
 * Shows the "forward immediately" call-forward setting and turns taps on its rows into
 * CallForwardViewModel calls. The fragment observes two streams from the view model. View states
 * set the forward-to text, the detail row's visibility and text, and the refresh spinner. Effects
 * navigate to the forward-type screen, the contact chooser or the external-number screen. A
 * contact picked in the chooser returns as a fragment result and goes back to the view model, and
 * the binding only exists between onCreateView and onDestroyView.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.configuration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel.CallForwardType
import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel.CallForwardType.AnotherExtension
import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel.CallForwardType.AnotherVoicemail
import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel.CallForwardType.ForwardingNumber
import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel.CallForwardType.MyVoicemail
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.formatPhoneNumber
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentCallForwardBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.calling.v2.immediately.configuration.viewmodel.CallForwardViewModel
import com.dortevik.mobile.ui.settings.calling.v2.immediately.configuration.viewmodel.CallForwardViewModel.CallForwardEffect
import com.dortevik.mobile.ui.settings.calling.v2.immediately.configuration.viewmodel.CallForwardViewState

class CallForwardFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep the old view
     * hierarchy alive after its view is destroyed.
     */
    private var _binding: FragmentCallForwardBinding? = null

    /**
     * Non-null accessor that throws if read while _binding is null, for example from a callback
     * that runs after onDestroyView.
     */
    private val binding
        get() = _binding!!

    private val viewModel: CallForwardViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentCallForwardBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        setSubtitle(getString(R.string.ForwardImmediately))

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so render
        // never reaches a cleared binding.
        viewModel.viewStates().observe(viewLifecycleOwner) {
            render(it)
        }

        viewModel.viewEffects().observe(viewLifecycleOwner) {
            // Effects arrive untyped, and this cast throws if the view model ever emits anything
            // other than a CallForwardEffect.
            renderEffect(it as CallForwardEffect)
        }

        binding.forwardTo.setOnClickListener {
            viewModel.forwardToClicked()
        }

        binding.detail.setOnClickListener {
            viewModel.destinationClicked()
        }

        // The key must match the one the contact chooser uses for its result. The contact is null
        // if the bundle has no CONTACT_KEY entry and is passed on unchanged.
        setFragmentResultListener("EXTRA_SELECT_CONTACT") { _, bundle ->
            val contact = bundle.getParcelable<Contact.Extension>("CONTACT_KEY")
            viewModel.forwardTypeContactSelected(contact)
        }
        // Turns off the pull-to-refresh gesture only, and render still shows or hides the spinner
        // through isRefreshing.
        binding.refresh.isEnabled = false
    }

    private fun render(viewState: CallForwardViewState) {
        renderCallForwardTo(viewState.callForwardType, viewState.userName)
        binding.refresh.isRefreshing = viewState.isRefreshing
    }

    /**
     * Both arguments may be null, and a null type falls through to the else branch.
     */
    private fun renderCallForwardTo(type: CallForwardType?, name: String?) {
        when (type) {
            is MyVoicemail -> {
                binding.forwardTo.setSubTitle(getString(R.string.MyVoicemail))
                binding.detail.visibility = View.GONE
            }
            is AnotherExtension -> {
                binding.forwardTo.setSubTitle(getString(R.string.AnotherExtension))
                binding.detail.visibility = View.VISIBLE
                binding.detail.setSubTitle(name)
            }
            is AnotherVoicemail -> {
                binding.forwardTo.setSubTitle(getString(R.string.AnotherVoicemail))
                binding.detail.visibility = View.VISIBLE
                binding.detail.setSubTitle(name)
            }
            is ForwardingNumber -> {
                binding.forwardTo.setSubTitle(getString(R.string.ForwardingNumber))
                binding.detail.visibility = View.VISIBLE
                // For a forwarding number, name holds the number itself, shown in national format.
                // A null name leaves the subtitle null.
                binding.detail.setSubTitle(name?.let { formatPhoneNumber(it, AbsPhoneNumberFormatter.NumberFormat.NATIONAL) })
            }
            else -> {
                // With no known type, the forward-to subtitle is blanked and the detail row is
                // hidden.
                binding.forwardTo.setSubTitle("")
                binding.detail.visibility = View.GONE
            }
        }
    }

    private fun renderEffect(effect: CallForwardEffect) {
        when (effect) {
            CallForwardEffect.OpenForwardToScreen -> {
                findNavController().navigate(CallForwardFragmentDirections.actionToCallForwardDestination())
            }
            is CallForwardEffect.OpenChooseContactScreen -> {
                findNavController().navigate(
                    CallForwardFragmentDirections.actionToChooseDestinationContact(
                        effect.chosenMode,
                        effect.selectedContact,
                        effect.extensions.toTypedArray()
                    )
                )
            }
            is CallForwardEffect.OpenExternalNumberScreen -> {
                findNavController().navigate(
                    CallForwardFragmentDirections.actionToCallForwardExternalNumberFragment(
                        effect.isOfflineMode
                    )
                )
            }
            else -> {}
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the subtitle set in initViews so it does not stay on after this view is gone.
        setSubtitle(null)
        // Released after super.onDestroyView, and any binding access from here until the next
        // onCreateView throws.
        _binding = null
    }
}
