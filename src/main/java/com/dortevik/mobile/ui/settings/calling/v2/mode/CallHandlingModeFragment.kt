/*
 * Lets the user pick how incoming calls are handled from three options and opens each option's
 * configuration screen. On view creation it subscribes to view states and one-off effects from
 * CallHandlingModeViewModel, then inflates the layout with every option disabled. Each resume and
 * each pull-to-refresh asks the view model to reload the call flow. Each state drives the refresh
 * spinner and enables the options only while not refreshing and a handling type is known; it also
 * checks and expands the matching option. Tapping an option's title reports the choice to the view
 * model, while tapping its description opens that option's settings.
 */
package com.dortevik.mobile.ui.settings.calling.v2.mode

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dortevik.android.asl.callflows.v2.domain.models.CallHandlingType
import com.dortevik.mobile.databinding.FragmentCallHandlingBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.calling.v2.mode.viewmodel.CallHandlingModeViewModel
import com.dortevik.mobile.ui.settings.calling.v2.mode.viewmodel.CallHandlingModeViewState

class CallHandlingModeFragment : BaseFragment() {

    private val viewModel: CallHandlingModeViewModel by viewModels()
    private var _binding: FragmentCallHandlingBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewModel.viewStates().observe(viewLifecycleOwner) { render(it as CallHandlingModeViewState) }
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            render(it as CallHandlingModeViewModel.CallHandlingEffect)
        }

        _binding = FragmentCallHandlingBinding.inflate(inflater, container, false)
        // Options start disabled so nothing can be picked until a state arrives with loading
        // finished and a known handling type.
        enableViews(false)
        initViews()

        return binding.root
    }

    private fun initViews() {
        // Title clicks only report the selection to the view model, while description clicks
        // navigate straight to configuration without changing the selection.
        binding.ringSimultaneouslyRadioBtn.run {
            setTitleClickListener { viewModel.callHandlingTypeSelected(CallHandlingType.RING_SIMULTANEOUSLY) }
            setOnClickListenerForDescription { configurationClicked(CallHandlingType.RING_SIMULTANEOUSLY) }
        }
        binding.ringInSpecificOrderRadioBtn.run {
            setTitleClickListener { viewModel.callHandlingTypeSelected(CallHandlingType.RING_IN_SPECIFIC_ORDER) }
            setOnClickListenerForDescription { configurationClicked(CallHandlingType.RING_IN_SPECIFIC_ORDER) }
        }
        binding.forwardImmediatelyRadioBtn.run {
            setTitleClickListener { viewModel.callHandlingTypeSelected(CallHandlingType.FORWARD_IMMEDIATELY) }
            setOnClickListenerForDescription { configurationClicked(CallHandlingType.FORWARD_IMMEDIATELY) }
        }
        binding.refresh.setOnRefreshListener { viewModel.getCallFlow() }
    }

    /**
     * Both ring modes share one destination, and the boolean tells it which mode to edit: true for
     * simultaneous, false for a specific order. Other handling types are ignored.
     */
    private fun configurationClicked(callForwardType: CallHandlingType) {
        when (callForwardType) {
            CallHandlingType.RING_SIMULTANEOUSLY -> {
                findNavController().navigate(
                    CallHandlingModeFragmentDirections.actionToRingDevicesOrder(true)
                )
            }

            CallHandlingType.RING_IN_SPECIFIC_ORDER -> {
                findNavController().navigate(
                    CallHandlingModeFragmentDirections.actionToRingDevicesOrder(false)
                )
            }

            CallHandlingType.FORWARD_IMMEDIATELY -> {
                openForwardImmediatelyScreen()
            }

            else -> { }
        }
    }

    private fun enableViews(enabled: Boolean) {
        binding.ringSimultaneouslyRadioBtn.isEnabled = enabled
        binding.ringInSpecificOrderRadioBtn.isEnabled = enabled
        binding.forwardImmediatelyRadioBtn.isEnabled = enabled
    }

    /**
     * Ends with Unit so the expression-bodied function returns Unit rather than the last
     * assignment's value.
     */
    private fun render(viewState: CallHandlingModeViewState) = with(viewState) {
        binding.refresh.isRefreshing = isRefreshing
        enableViews(!isRefreshing)
        // The specific-order option is hidden entirely when the state's flag is false.
        binding.ringInSpecificOrderRadioBtn.isVisible = ringDevicesInSpecificOrderEnabled
        renderCallForwardType(callHandlingType)
        Unit
    }

    /**
     * A null type disables every option even after render has just enabled them, and leaves the
     * previous check marks as they were.
     */
    private fun renderCallForwardType(callForwardType: CallHandlingType?) {
        if (callForwardType == null) {
            enableViews(false)
            return
        }

        // Clearing all checks first keeps at most one option checked. For example,
        // FORWARD_IMMEDIATELY leaves only that option checked and expanded, with the other two
        // collapsed; an unlisted type leaves all three unchecked and their expansion unchanged.
        binding.ringSimultaneouslyRadioBtn.isChecked = false
        binding.ringInSpecificOrderRadioBtn.isChecked = false
        binding.forwardImmediatelyRadioBtn.isChecked = false

        when (callForwardType) {
            CallHandlingType.RING_SIMULTANEOUSLY -> {
                binding.ringSimultaneouslyRadioBtn.isChecked = true
                binding.ringSimultaneouslyRadioBtn.isExpanded = true
                binding.ringInSpecificOrderRadioBtn.isExpanded = false
                binding.forwardImmediatelyRadioBtn.isExpanded = false
            }

            CallHandlingType.RING_IN_SPECIFIC_ORDER -> {
                binding.ringInSpecificOrderRadioBtn.isChecked = true
                binding.ringInSpecificOrderRadioBtn.isExpanded = true
                binding.ringSimultaneouslyRadioBtn.isExpanded = false
                binding.forwardImmediatelyRadioBtn.isExpanded = false
            }

            CallHandlingType.FORWARD_IMMEDIATELY -> {
                binding.forwardImmediatelyRadioBtn.isChecked = true
                binding.forwardImmediatelyRadioBtn.isExpanded = true
                binding.ringSimultaneouslyRadioBtn.isExpanded = false
                binding.ringInSpecificOrderRadioBtn.isExpanded = false
            }

            else -> { }
        }
    }

    /**
     * Reloading on every resume refreshes the state after returning from any configuration screen.
     */
    override fun onResume() {
        super.onResume()
        viewModel.getCallFlow()
    }

    /**
     * Effects are one-off events. OpenForwardImmediatelyScreen reaches the same destination as
     * tapping the forward option's description.
     */
    private fun render(effect: CallHandlingModeViewModel.CallHandlingEffect) {
        when (effect) {
            CallHandlingModeViewModel.CallHandlingEffect.NetworkError -> showConnectionErrorSnackbar()
            CallHandlingModeViewModel.CallHandlingEffect.OtherError -> showCommonServerErrorSnackbar()
            CallHandlingModeViewModel.CallHandlingEffect.OpenForwardImmediatelyScreen -> openForwardImmediatelyScreen()
        }
    }

    private fun openForwardImmediatelyScreen() {
        findNavController().navigate(CallHandlingModeFragmentDirections.actionToCallForward())
    }

    /**
     * Dropping the binding releases the destroyed view hierarchy; any later binding access throws.
     */
    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }
}
