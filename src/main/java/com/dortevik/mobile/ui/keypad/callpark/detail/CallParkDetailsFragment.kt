/*
 * Shows the details of one parked call, passed in as a navigation argument, and lets the user pick
 * it up. When the view is created, the view model is seeded with that argument, and its state and
 * effect streams are observed for the view's lifetime. Each state fills the labels through render.
 * The call button reports the click to the view model and then navigates to the keypad. A PickUp
 * effect, whenever one arrives, unparks the call in its slot. The binding exists only between
 * onCreateView and onDestroyView.
 */
package com.dortevik.mobile.ui.keypad.callpark.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentCallParkDetailsBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.keypad.callpark.detail.viewmodel.CallParkDetailViewModel
import com.dortevik.mobile.ui.keypad.callpark.detail.viewmodel.CallParkDetailViewState
import com.dortevik.mobile.utilities.CallHelper

class CallParkDetailsFragment : BaseFragment() {

    private var _binding: FragmentCallParkDetailsBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!
    private val viewModel: CallParkDetailViewModel by viewModels()
    private val args: CallParkDetailsFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCallParkDetailsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        showBackButton(false)
        viewModel.initModel(args.detail)
        viewModel.viewStates().observe(viewLifecycleOwner) { render(it) }
        // The effect stream is cast to this fragment's effect type, so any other effect object
        // would throw ClassCastException here.
        viewModel.viewEffects().observe(viewLifecycleOwner) { renderEffect(it as CallParkDetailViewModel.CallParkDetailEffect) }

        binding.call.setOnClickListener {
            viewModel.pickUpClicked()
            findNavController().navigate(CallParkDetailsFragmentDirections.actionCallParkDetailsFragmentToKeypadFragment())
        }
    }

    private fun render(viewState: CallParkDetailViewState) {
        // A state with no call yet leaves every label as it is.
        val item = viewState.call ?: return

        binding.contactName.text = item.callerName
        binding.callerNumber.description = item.callerNumber
        binding.duration.description = item.duration
        binding.spot.description = getString(R.string.SpoWithNumber, item.slotName)
        binding.parkedBy.description = item.parkedBy

        // The extension line is set only when an extension exists; if it is null or empty, addInfo
        // keeps its previous value.
        if (item.parkedByExt.isNullOrEmpty().not())
            binding.parkedBy.addInfo = getString(R.string.ExtInfo, item.parkedByExt)
    }

    private fun renderEffect(effectState: CallParkDetailViewModel.CallParkDetailEffect) {
        if (effectState is CallParkDetailViewModel.CallParkDetailEffect.PickUp)
            CallHelper.getInstance().unparkCall(requireActivity() as AppCompatActivity, effectState.slot)
    }

    override fun onDestroyView() {
        // Drops the binding so the fragment does not hold the destroyed view hierarchy.
        _binding = null
        super.onDestroyView()
    }

}
