/*
 * Shows a single-choice list described by a ListForSelectionData, read from the arguments under
 * list_for_selection_data, and sets the screen title from it. Tapping a row publishes that row's
 * key as a fragment result under EXTRA_RADIO_GROUP_SELECTED_KEY, with the key stored under
 * BUNDLE_SELECTED_KEY, and then navigates up. The screen that listens for that request key
 * receives the choice.
 */
package com.dortevik.mobile.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.mobile.databinding.FragmentRadioGroupPreferencesBinding
import com.dortevik.mobile.ui.BaseFragment

class RadioGroupPreferenceFragment : BaseFragment() {

    private var _binding: FragmentRadioGroupPreferencesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that span throws.
     */
    private val binding get() = _binding!!
    private var listForSelectionData: ListForSelectionData? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRadioGroupPreferencesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        binding.recycler.layoutManager = LinearLayoutManager(requireContext())
        arguments?.let {
            listForSelectionData = it.getParcelable("list_for_selection_data")
        }

        // With no arguments, or no parcelable under that key, the recycler gets no adapter and the
        // title is left unchanged.
        listForSelectionData?.let { data ->
            binding.recycler.adapter = RadioSelectionAdapter(
                clickListener = { key -> navigateToBaseScreen(key) },
                keyItems = data.keys,
                summaryItems = data.summary,
                valueItems = data.values,
                disabledKeys = data.disabledKeys,
                defaultSelectedKey = data.preselectedKey
            )
            setTitle(data.screenTitle)
        }
    }

    private fun navigateToBaseScreen(selectedKey: String) {
        // The result is set before navigating up, so the key is handed over as this screen leaves.
        setFragmentResult(
            EXTRA_RADIO_GROUP_SELECTED_KEY, bundleOf(BUNDLE_SELECTED_KEY to selectedKey)
        )
        findNavController().navigateUp()
    }

    override fun onDestroyView() {
        // Cleared so the fragment does not hold the destroyed view hierarchy while it stays on the
        // back stack.
        _binding = null
        super.onDestroyView()
    }

    companion object {
        const val BUNDLE_SELECTED_KEY = "BUNDLE_SELECTED_KEY"
        const val EXTRA_RADIO_GROUP_SELECTED_KEY = "EXTRA_RADIO_GROUP_SELECTED_KEY"
    }
}
