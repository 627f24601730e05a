/*
 * Shows one call-ringing configuration and lets the user edit it. State from the view model is
 * rendered into rows: forward type, destination, call screening, offline mode with its external
 * number, and either ring duration or device order. Taps become view-model calls, and one-shot
 * view effects become navigation or an error snackbar. Picker screens send their choices back
 * through fragment result listeners, which hand them to the view model. The binding exists only
 * from onCreateView to onDestroyView, and the isSimultaneously argument decides which of the two
 * ring rows appears.
 */
package com.dortevik.mobile.ui.settings.calling.v2.order.configuration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dortevik.android.asl.callflows.v2.domain.models.CallScreening
import com.dortevik.android.asl.callflows.v2.domain.models.ForwardType
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.formatPhoneNumber
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentRingDevicesOrderBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.ListForSelectionData
import com.dortevik.mobile.ui.settings.calling.v2.order.RingsHelper
import com.dortevik.mobile.ui.settings.calling.v2.order.configuration.viewmodel.RingDevicesConfigurationViewModel
import com.dortevik.mobile.ui.settings.calling.v2.order.configuration.viewmodel.RingDevicesConfigurationViewState

class RingDevicesConfigurationFragment : BaseFragment() {
    /**
     * Backing field for the binding: set in onCreateView and nulled in onDestroyView, so reading
     * binding outside that window throws on the non-null assertion.
     */
    private var _binding: FragmentRingDevicesOrderBinding? = null
    private val binding get() = _binding!!
    private val viewModel: RingDevicesConfigurationViewModel by viewModels()
    private val args: RingDevicesConfigurationFragmentArgs by navArgs()
    /**
     * Read from the navigation arguments once, on first access, and fixed for the life of the
     * fragment; render uses it to choose between the ring-duration row and the manage-devices row.
     */
    private val isSimultaneously: Boolean by lazy { args.isSimultaneously }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false for attach leaves adding the root view to the container to the fragment
        // framework.
        _binding = FragmentRingDevicesOrderBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        // Receives the key picked on a list-selection screen; a bundle without the key yields an
        // empty string, which still goes to dataSelected.
        setFragmentResultListener("EXTRA_RADIO_GROUP_SELECTED_KEY") { _, bundle ->
            val result = bundle.getString("BUNDLE_SELECTED_KEY", "")
            viewModel.dataSelected(result)
        }

        // Receives the chosen extension from the contact picker; if the bundle lacks the key,
        // getParcelable returns null and null is passed on.
        setFragmentResultListener("EXTRA_SELECT_CONTACT") { _, bundle ->
            val extension =
                bundle.getParcelable<Contact.Extension>("CONTACT_KEY")
            viewModel.contactSelected(extension)
        }
    }

    private fun initViews() {
        // Turns off the pull-to-refresh gesture; the spinner is driven only by isRefreshing in
        // render.
        binding.refresh.isEnabled = false
        // Both observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and are registered again when it is recreated.
        viewModel.viewStates().observe(viewLifecycleOwner, ::render)
        // Effects arrive untyped and are cast; an effect of any other type would throw
        // ClassCastException here.
        viewModel.viewEffects().observe(viewLifecycleOwner) { effect ->
            renderEffect(effect as RingDevicesConfigurationViewModel.RingDeviceOrderViewEffect)
        }
        binding.manageDevices.setOnClickListener { viewModel.mangaDeviceClicked() }
        // The switch has already toggled when the click fires, so isChecked is the new value the
        // user chose.
        binding.callScreening.setOnClickListener { viewModel.callScreeningEnabled(binding.callScreening.isChecked) }
        binding.callScreeningType.setOnClickListener { viewModel.callScreeningTypeSelected() }
        binding.offlineMode.setOnClickListener { viewModel.offlineModeClicked(binding.offlineMode.isChecked) }
        // Tapping the external number row always sends true, whatever the switch currently shows.
        binding.externalNumber.setOnClickListener { viewModel.offlineModeClicked(true) }
        binding.ringFor.setOnClickListener { viewModel.ringForDevicesClicked() }
        binding.forwardType.setOnClickListener { viewModel.forwardToClicked() }
        binding.destination.setOnClickListener { viewModel.destinationClicked() }
    }

    private fun render(viewState: RingDevicesConfigurationViewState) {
        // While a refresh is running, every interactive row ignores taps, so no second change can
        // start until the state clears.
        enableClickForViews(!viewState.isRefreshing)

        val forwardType = viewState.forwardType
        val userName = viewState.userName
        renderForwardType(forwardType, userName)
        // The whole call-screening block is hidden unless the feature is enabled; within it,
        // callScreening.isEnabled controls the detail rows.
        if (viewState.isCallScreeningEnabled) {
            binding.callScreeningLayout.visibility = View.VISIBLE
            val callScreening = viewState.callScreening
            val showAttention = viewState.showAttention
            renderCalScreening(callScreening, showAttention)
        } else {
            binding.callScreeningLayout.visibility = View.GONE
        }
        binding.refresh.isRefreshing = viewState.isRefreshing

        renderOfflineMode(viewState)

        // These rows are only ever made VISIBLE here, never hidden again. A null ring count is
        // treated as 0 before the title is built.
        if (isSimultaneously) {
            binding.ringFor.visibility = View.VISIBLE
            val ringTitle = RingsHelper.createTitle(viewState.ringsCountInSeconds ?: 0, requireContext())
            binding.ringFor.setSubTitle(ringTitle)
            setSubtitle(getString(R.string.RingAllDevicesSimultaneously))
        } else {
            binding.manageDevices.visibility = View.VISIBLE
            setSubtitle(getString(R.string.RingDevicesInSpecificOrder))
        }
    }

    /**
     * Only clickability changes; the refresh view is left out because its gesture is already off.
     */
    private fun enableClickForViews(isClickable: Boolean) {
        binding.offlineMode.isClickable = isClickable
        binding.callScreening.isClickable = isClickable
        binding.destination.isClickable = isClickable
        binding.forwardType.isClickable = isClickable
        binding.manageDevices.isClickable = isClickable
        binding.ringFor.isClickable = isClickable
        binding.callScreeningType.isClickable = isClickable
    }

    /**
     * The branches cover every ForwardType case plus null. A non-null type shows the forwardType
     * row first, and the branch then sets its subtitle and the destination row.
     */
    private fun renderForwardType(type: ForwardType?, name: String?) {
        if (type != null) binding.forwardType.visibility = View.VISIBLE
        when (type) {
            is ForwardType.AnotherExtension -> {
                binding.forwardType.setSubTitle(getString(R.string.AnotherExtension))
                binding.destination.visibility = View.VISIBLE
                // With no user name, the raw id is shown instead, e.g. a null name and callFlowId
                // "201" gives the subtitle "201".
                val text = name ?: type.callFlowId
                binding.destination.setSubTitle(text)
            }

            is ForwardType.AnotherVoicemail -> {
                binding.forwardType.setSubTitle(getString(R.string.AnotherVoicemail))
                binding.destination.visibility = View.VISIBLE
                val text = name ?: type.voicemailBoxId
                binding.destination.setSubTitle(text)
            }

            ForwardType.BusyTone -> {
                binding.forwardType.setSubTitle(getString(R.string.BusyTone))
                binding.destination.visibility = View.GONE
            }

            is ForwardType.MyVoicemail -> {
                binding.forwardType.setSubTitle(getString(R.string.MyVoicemail))
                binding.destination.visibility = View.GONE
            }

            // With no forward type, both rows are hidden. Any other type makes forwardType
            // visible again.
            null -> {
                binding.forwardType.visibility = View.GONE
                binding.destination.visibility = View.GONE
            }
        }
    }

    /**
     * Warning icon and text appear only when showAttention and isEnabled are both true, e.g.
     * showAttention=true with screening off hides them.
     */
    private fun renderCalScreening(callScreening: CallScreening, showAttention: Boolean) {
        binding.icAttention.visibility =
            if (showAttention && callScreening.isEnabled) View.VISIBLE else View.GONE
        binding.attention.visibility =
            if (showAttention && callScreening.isEnabled) View.VISIBLE else View.GONE
        binding.callScreeningDescription.visibility =
            if (callScreening.isEnabled) View.VISIBLE else View.GONE
        binding.callScreeningType.visibility =
            if (callScreening.isEnabled) View.VISIBLE else View.GONE
        binding.callScreening.isChecked = callScreening.isEnabled

        // The type subtitle is set only when screening is on; otherwise the row is hidden and
        // keeps whatever subtitle it had before.
        if (callScreening.isEnabled) {
            binding.callScreeningType.setSubTitle(
                when (callScreening.type) {
                    CallScreening.CallScreeningType.AllCalls -> getString(R.string.AllCallers)
                    CallScreening.CallScreeningType.Anonymous -> getString(R.string.AnonymousCallers)
                    CallScreening.CallScreeningType.NotInDirectory -> getString(R.string.CallersNot)
                }
            )
        }
    }

    private fun renderOfflineMode(viewState: RingDevicesConfigurationViewState) {
        // The switch mirrors isOffline, and the external number row is shown only while offline.
        binding.offlineMode.isChecked = viewState.isOffline
        binding.externalNumber.visibility = if (viewState.isOffline) View.VISIBLE else View.GONE
        // The subtitle is updated even when the row is hidden; a null number passes null, and any
        // other number is formatted in national format.
        binding.externalNumber.setSubTitle(
            viewState.externalNumber?.let { formatPhoneNumber(it, AbsPhoneNumberFormatter.NumberFormat.NATIONAL) }
        )
    }

    /**
     * Each effect leads to one action, either a navigation or, for ChangingDataError, the shared
     * server-error snackbar.
     */
    private fun renderEffect(effect: RingDevicesConfigurationViewModel.RingDeviceOrderViewEffect) {
        when (effect) {
            RingDevicesConfigurationViewModel.RingDeviceOrderViewEffect.OpedDeviceRulesScreen -> {
                findNavController().navigate(
                    RingDevicesConfigurationFragmentDirections.actionToManageDeviceOrder()
                )
            }

            RingDevicesConfigurationViewModel.RingDeviceOrderViewEffect.OpenForwardNumberScreen -> {
                findNavController().navigate(
                    RingDevicesConfigurationFragmentDirections.actionToExternalNumberFragment(true)
                )
            }

            is RingDevicesConfigurationViewModel.RingDeviceOrderViewEffect.OpenCallScreeningTypeScreen -> {
                // The picker is opened with the current type preselected, or AllCalls when none is
                // set.
                findNavController().navigate(
                    RingDevicesConfigurationFragmentDirections.actionToChangeCallScreening(
                        createCallScreeningData(effect.type)
                    )
                )
            }

            is RingDevicesConfigurationViewModel.RingDeviceOrderViewEffect.OpenRingsScreen -> {
                // The ring picker gets list data built from the current ring count.
                findNavController().navigate(
                    RingDevicesConfigurationFragmentDirections.actionToChangeCallerTime(
                        RingsHelper.createRingData(effect.ringsCount, requireContext())
                    ),
                )
            }

            RingDevicesConfigurationViewModel.RingDeviceOrderViewEffect.ChangingDataError -> {
                showCommonServerErrorSnackbar()
            }

            is RingDevicesConfigurationViewModel.RingDeviceOrderViewEffect.OpenChooseContactScreen -> {
                // The extensions list is turned into an array for the navigation argument.
                findNavController().navigate(
                    RingDevicesConfigurationFragmentDirections.actionToCallForwardChooseContact(
                        effect.chosenMode,
                        effect.selectedContact,
                        effect.extensions.toTypedArray()
                    )
                )
            }

            RingDevicesConfigurationViewModel.RingDeviceOrderViewEffect.OpenForwardToScreen -> {
                findNavController().navigate(
                    RingDevicesConfigurationFragmentDirections.actionToCallHandlingDestination()
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the subtitle set in render so it does not stay on after leaving, then drops the
        // binding so the view hierarchy is not held.
        setSubtitle(null)
        _binding = null
    }

    /**
     * Builds two lists kept in step: values[i] is an enum name and titles[i] is its label. Both
     * follow the enum's declared order. The preselected key is the enum name of the selected type,
     * falling back to AllCalls when it is null.
     */
    private fun createCallScreeningData(selected: CallScreening.CallScreeningType?): ListForSelectionData {
        val selectedValue = selected?.name ?: CallScreening.CallScreeningType.AllCalls.name
        val values = arrayListOf<String>()
        val titles = arrayListOf<String>()
        CallScreening.CallScreeningType.values().forEach { type ->
            values.add(type.name)
            when (type) {
                CallScreening.CallScreeningType.AllCalls -> {
                    titles.add(getString(R.string.AllCallers))
                }

                CallScreening.CallScreeningType.Anonymous -> {
                    titles.add(getString(R.string.AnonymousCallers))
                }

                CallScreening.CallScreeningType.NotInDirectory -> {
                    titles.add(getString(R.string.CallersNot))
                }
            }
        }
        return ListForSelectionData(
            values,
            titles,
            preselectedKey = selectedValue,
            screenTitle = getString(R.string.ScreenCallFrom)
        )
    }
}
