/*
 * Shows a list of boxes and lets the user pick one, returning the picked id to the previous
 * screen. Box data flows from the view model's view-state LiveData through render into the
 * adapter, which is primed with the chosenBox navigation argument. A pick sets the fragment result
 * "message_box_key" with the id under "message_box_extra", then pops this screen off the back
 * stack. The binding exists only between onCreateView and onDestroyView.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.boxes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dortevik.mobile.databinding.FragmentChooseBoxBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.boxes.viewmodel.ChooseBoxesViewModel
import com.dortevik.mobile.ui.settings.calling.v2.immediately.missedcall.boxes.viewmodel.ChooseBoxesViewState

class ChooseBoxesFragment : BaseFragment() {

    private var _binding: FragmentChooseBoxBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    // Picking a box hands its id back to the previous screen and closes this one
    private val adapter: ChooseBoxAdapter by lazy {
        ChooseBoxAdapter { boxId ->
            setFragmentResult(
                "message_box_key",
                bundleOf("message_box_extra" to boxId)
            )
            // The result is set before popping, so it is already stored when the previous screen
            // resumes.
            findNavController().popBackStack()
        }
    }

    private val viewModel: ChooseBoxesViewModel by viewModels()

    /**
     * Parsed lazily on first access; throws IllegalArgumentException if "chosenBox" is absent.
     */
    private val args: ChooseBoxesFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = FragmentChooseBoxBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing on viewLifecycleOwner stops updates once the view is destroyed, so render
        // never touches a cleared binding.
        viewModel.viewStates().observe(viewLifecycleOwner) {
            render(it)
        }
        binding.listBoxes.adapter = adapter
        binding.listBoxes.setHasFixedSize(true)

        // The argument may be null and is passed through unchanged.
        adapter.selectedBoxId = args.chosenBox
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view on the back stack, so the reference is dropped here.
        _binding = null
    }

    private fun render(viewState: ChooseBoxesViewState) {
        // Each state hands the adapter its whole box list.
        adapter.submitList(viewState.boxes)
    }
}
