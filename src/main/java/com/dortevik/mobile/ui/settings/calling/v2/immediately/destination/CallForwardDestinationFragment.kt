/*
 * Shows a settings screen where the user picks where calls are forwarded: their own voicemail,
 * another extension, another voicemail or a forwarding number. Clicks go to the view model, and
 * the screen redraws from two LiveData streams. View states decide which option is checked and
 * expanded and whether the refresh indicator spins. Effects show a server error snackbar or
 * navigate to the contact chooser or the external number screen. A contact picked on the chooser
 * comes back as a fragment result and is handed to the view model, and the binding exists only
 * between onCreateView and onDestroyView.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.destination

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel.CallForwardType
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter.NumberFormat
import com.dortevik.android.asl.utils.formatPhoneNumber
import com.dortevik.mobile.databinding.FragmentCallForwardDestinationBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.calling.v2.immediately.destination.viewmodel.CallForwardDestinationViewModel
import com.dortevik.mobile.ui.settings.calling.v2.immediately.destination.viewmodel.CallForwardDestinationViewModel.CallForwardDestinationEffect
import com.dortevik.mobile.ui.settings.calling.v2.immediately.destination.viewmodel.CallForwardDestinationViewState

class CallForwardDestinationFragment: BaseFragment() {

    private val viewModel: CallForwardDestinationViewModel by viewModels()

    private var _binding: FragmentCallForwardDestinationBinding? = null

    /**
     * Non-null accessor that throws if used before onCreateView or after onDestroyView, so every
     * caller must run while the view exists.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCallForwardDestinationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        binding.run {
            // hide unused now
            busyTone.isVisible = false

            // enabled forwarding number block
            forwardNumber.isVisible = true

            // The pull-to-refresh gesture is off, but the indicator is still driven by
            // isRefreshing in render.
            refresh.isEnabled = false

            // For an isolated extension both the another-extension and another-voicemail options
            // are hidden; this is checked only once, when the view is created.
            anotherExtension.isVisible = !viewModel.isIsolatedExtension()
            anotherVoicemail.isVisible = !viewModel.isIsolatedExtension()
        }
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so render
        // and renderEffect never touch a cleared binding; the hard casts assume the streams emit
        // only these types.
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            renderEffect(it as CallForwardDestinationEffect)
        }
        viewModel.viewStates().observe(viewLifecycleOwner) {
            render(it as CallForwardDestinationViewState)
        }
        setButtonListeners()
        // Reads CONTACT_KEY from the result bundle as a Contact.Extension, using the typed
        // getParcelable on Android 13 (TIRAMISU) and later and an untyped call with a safe cast
        // before that; the extension may be null and is passed on unchanged.
        setFragmentResultListener("EXTRA_SELECT_CONTACT") { _, bundle ->
            val extension =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    bundle.getParcelable("CONTACT_KEY", Contact.Extension::class.java)
                } else {
                    bundle.getParcelable<Parcelable>("CONTACT_KEY") as? Contact.Extension
                }
            viewModel.forwardTypeContactSelected(extension)
        }
    }

    /**
     * Each expandable option sends both title and description taps to the same view model call, so
     * tapping either part acts the same.
     */
    private fun setButtonListeners() {
        binding.run {
            myVoicemail.setOnClickListener {
                viewModel.callForwardTypeSelected(CallForwardType.MyVoicemail)
            }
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
            forwardNumber.setTitleClickListener {
                viewModel.forwardingNumberClicked()
            }
            forwardNumber.setOnClickListenerForDescription {
                viewModel.forwardingNumberClicked()
            }
        }
    }

    private fun render(viewState: CallForwardDestinationViewState) {
        // A null forward type leaves the options as they were last drawn, while the refresh
        // indicator is updated either way.
        viewState.callForwardType?.let { renderCallForwardTo(it, viewState.userName) }
        binding.refresh.isRefreshing = viewState.isRefreshing
    }

    /**
     * Resets every option to unchecked, collapsed, with an empty summary and a clickable title,
     * then marks only the option matching the type. For example, AnotherVoicemail checks and
     * expands anotherVoicemail, shows name as its summary and makes its title non-clickable. A
     * type matched by no branch leaves all options unchecked.
     */
    private fun renderCallForwardTo(type: CallForwardType, name: String?) {
        binding.run {
            myVoicemail.isChecked = false

            anotherExtension.isChecked = false
            anotherExtension.setExpanded(false)
            anotherExtension.setDescriptionSummary("")
            anotherExtension.getTitleView().isClickable = true

            anotherVoicemail.isChecked = false
            anotherVoicemail.setExpanded(false)
            anotherVoicemail.setDescriptionSummary("")
            anotherVoicemail.getTitleView().isClickable = true

            busyTone.isChecked = false

            forwardNumber.isChecked = false
            forwardNumber.setExpanded(false)
            forwardNumber.setDescriptionSummary("")
            forwardNumber.getTitleView().isClickable = true
        }
        when (type) {
            is CallForwardType.MyVoicemail -> binding.myVoicemail.isChecked = true
            is CallForwardType.AnotherExtension -> {
                binding.anotherExtension.run {
                    isChecked = true
                    setExpanded(true)
                    setDescriptionSummary(name)
                    getTitleView().isClickable = false
                }
            }
            is CallForwardType.AnotherVoicemail -> {
                binding.anotherVoicemail.run {
                    isChecked = true
                    setExpanded(true)
                    setDescriptionSummary(name)
                    getTitleView().isClickable = false
                }
            }
            is CallForwardType.ForwardingNumber -> {
                binding.forwardNumber.run {
                    isChecked = true
                    setExpanded(true)
                    // For a forwarding number, name holds the number, shown in national format; a
                    // null name gives a null summary.
                    setDescriptionSummary(name?.let { formatPhoneNumber(it, NumberFormat.NATIONAL) })
                    getTitleView().isClickable = false
                }
            }
            else -> {}
        }
    }

    private fun renderEffect(effect: CallForwardDestinationEffect) {
        when (effect) {
            // An error selecting the forward type only shows the shared server error snackbar; the
            // options stay as the last view state drew them.
            CallForwardDestinationEffect.CallForwardTypeSelectedError ->
                showCommonServerErrorSnackbar()
            is CallForwardDestinationEffect.OpenChooseContactScreen ->
                findNavController()
                    .navigate(
                        CallForwardDestinationFragmentDirections
                            .actionToCallForwardChooseContact(
                                effect.chosenMode,
                                effect.selectedContact,
                                effect.extensions.toTypedArray()
                            )
                    )
            CallForwardDestinationEffect.OpenExternalNumberScreen ->
                findNavController()
                    .navigate(
                        CallForwardDestinationFragmentDirections
                            .actionToCallForwardExternalNumberFragment(false)
                    )
        }
    }

    /**
     * Clearing the reference lets the destroyed view hierarchy be released; any later binding
     * access would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
