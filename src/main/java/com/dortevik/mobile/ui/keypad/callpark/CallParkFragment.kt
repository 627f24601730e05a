/*
 * Screen listing parked calls. onCreateView inflates the binding, onViewCreated wires up the list,
 * pull-to-refresh and the view model observers, and onDestroyView releases them. Data flows one
 * way: the view model emits a CallParkViewState, and render pushes it into the refresh spinner,
 * the empty placeholder and the adapter. A row tap calls openDetail, and the view model answers
 * with an effect that either navigates or shows an error snackbar. Both observers use
 * viewLifecycleOwner, so they stop when the view is destroyed even while the fragment lives on.
 */
package com.dortevik.mobile.ui.keypad.callpark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.mobile.databinding.FragmentCallParkLayoutBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.keypad.callpark.viewmodel.CallParkViewModel
import com.dortevik.mobile.ui.keypad.callpark.viewmodel.CallParkViewState

class CallParkFragment : BaseFragment() {

    private var _binding: FragmentCallParkLayoutBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView has cleared _binding.
     */
    private val binding: FragmentCallParkLayoutBinding
        get() = _binding!!

    private val viewModel by viewModels<CallParkViewModel>()

    /**
     * Created once per fragment instance, so it outlives each view; viewModel is only read when a
     * tap happens.
     */
    private var callParkAdapter = CallParkAdapter { slotToOpen ->
        viewModel.openDetail(slotToOpen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentCallParkLayoutBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showBackButton()

        binding.parkingList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            // Tells RecyclerView that changes to its items never change the list's own size, so it
            // can skip a full relayout.
            setHasFixedSize(true)
            adapter = callParkAdapter
        }

        binding.refresh.setOnRefreshListener {
            viewModel.refresh()
        }

        viewModel.viewStates().observe(viewLifecycleOwner) { viewState ->
            render(viewState)
        }

        // Every effect is cast to CallParkEffect, so an effect of any other type would throw
        // ClassCastException.
        viewModel.viewEffects().observe(viewLifecycleOwner) { viewEffect ->
            renderEffect(viewEffect as CallParkViewModel.CallParkEffect)
        }
    }

    private fun render(viewState: CallParkViewState) {
        binding.refresh.isRefreshing = viewState.isRefreshing
        // Exactly one of the placeholder and the list is visible; an empty list shows noContent.
        binding.noContent.isVisible = viewState.parkingList.isEmpty()
        binding.parkingList.isVisible = viewState.parkingList.isEmpty().not()
        // submitList diffs against the previous list asynchronously.
        callParkAdapter.submitList(viewState.parkingList)
    }

    private fun renderEffect(viewEffect: CallParkViewModel.CallParkEffect) {
        when (viewEffect) {
            is CallParkViewModel.CallParkEffect.GoToDetails -> {
                findNavController().navigate(
                    CallParkFragmentDirections.actionToCallParkDetailsFragment(viewEffect.slot)
                )
            }
            CallParkViewModel.CallParkEffect.Error -> {
                showCommonServerErrorSnackbar()
            }
        }
    }

    override fun onDestroyView() {
        // The retained adapter is detached before the binding is cleared, because binding throws
        // once _binding is null.
        binding.parkingList.adapter = null
        _binding = null
        super.onDestroyView()
    }
}
