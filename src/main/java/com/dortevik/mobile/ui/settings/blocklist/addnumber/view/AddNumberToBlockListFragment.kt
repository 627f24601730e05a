/*
 * Screen where the user types a phone number to add to the block list. Each edit goes from the
 * text watcher to viewModel.numberChanged. The view model sends back view states, which set the
 * error text and whether Done is enabled. Tapping Done calls doneClicked, and the view model
 * answers with effects. These either return the number as a fragment result and go back, or just
 * go back. The binding is valid only from onCreateView until onDestroyView.
 */
package com.dortevik.mobile.ui.settings.blocklist.addnumber.view

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentAddNumberToBlockListBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.settings.blocklist.addnumber.viewmodel.AddNumberToBlockListViewEffect
import com.dortevik.mobile.ui.settings.blocklist.addnumber.viewmodel.AddNumberToBlockListViewModel
import com.dortevik.mobile.ui.settings.blocklist.addnumber.viewmodel.AddNumberToBlockListViewState
import com.dortevik.mobile.utilities.PhoneNumberFormattingTextWatcher

class AddNumberToBlockListFragment : BaseFragment() {

    companion object {
        const val EXTRA_ADD_NUMBER_TO_BLOCKLIST_KEY = "EXTRA_ADD_NUMBER_TO_BLOCKLIST_KEY"
        const val EXTRA_ADD_NUMBER_TO_BLOCKLIST_BUNDLE = "EXTRA_ADD_NUMBER_TO_BLOCKLIST_BUNDLE"
    }

    /**
     * Stays null until onCreateOptionsMenu runs, so render skips it until then. A state rendered
     * before the menu exists does not change Done until the next state arrives.
     */
    private var doneMenuItem: MenuItem? = null
    private var _binding: FragmentAddNumberToBlockListBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    private val viewModel: AddNumberToBlockListViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentAddNumberToBlockListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Makes the host call onCreateOptionsMenu, which creates doneMenuItem.
        setHasOptionsMenu(true)
        initViews()
        observeViewState()
        observeViewEffects()
    }

    override fun onDestroyView() {
        // Drops the view references so the fragment does not keep destroyed views.
        _binding = null
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_done, menu)
        // Done starts disabled until a view state with isDoneEnabled true arrives.
        doneMenuItem = menu.findItem(R.id.menu_done).apply {
            isEnabled = false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_done) {
            viewModel.doneClicked()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initViews() {
        binding.numberInputLayout.isErrorEnabled = true
        binding.numberEditText.addTextChangedListener(
            object : PhoneNumberFormattingTextWatcher(
                viewModel.getCountryCode(),
                resources.getInteger(R.integer.edit_text_number_max_length),
                false
            ) {
                // super runs first, so the view model gets the text as the base watcher left it.
                override fun afterTextChanged(s: Editable) {
                    super.afterTextChanged(s)
                    viewModel.numberChanged(s.toString())
                }
            })
    }

    private fun observeViewState() {
        // Tied to viewLifecycleOwner so render never runs after onDestroyView, when binding would
        // throw.
        viewModel.viewStates().observe(viewLifecycleOwner) { render(it) }
    }

    private fun observeViewEffects() {
        viewModel.viewEffects().observe(viewLifecycleOwner) {
            // The cast throws ClassCastException if the stream emits any other type.
            renderEffects(it as AddNumberToBlockListViewEffect)
        }
    }

    private fun render(viewState: AddNumberToBlockListViewState) {
        if (viewState.error == null) {
            binding.numberInputLayout.error = null
        } else {
            // With no error shown, toString on null gives "null", so any real message counts as
            // different.
            val currentError = binding.numberInputLayout.error.toString()
            val newError = viewState.error.getMessage(requireContext())

            // Sets the error only when the text changed, so repeated states do not reassign the
            // same message.
            if (newError != currentError) {
                binding.numberInputLayout.error = newError
            }
        }
        binding.numberInputLayout.invalidate()
        doneMenuItem?.isEnabled = viewState.isDoneEnabled
    }

    private fun renderEffects(effect: AddNumberToBlockListViewEffect) {
        when (effect) {
            is AddNumberToBlockListViewEffect.SetResultNumberAndCloseViewEffect -> {
                // Listeners registered for EXTRA_ADD_NUMBER_TO_BLOCKLIST_KEY get the number under
                // EXTRA_ADD_NUMBER_TO_BLOCKLIST_BUNDLE. The result is set before navigateUp leaves
                // this screen.
                setFragmentResult(
                    EXTRA_ADD_NUMBER_TO_BLOCKLIST_KEY,
                    bundleOf(EXTRA_ADD_NUMBER_TO_BLOCKLIST_BUNDLE to effect.number)
                )
                findNavController().navigateUp()
            }
            // Leaves without setting any fragment result.
            AddNumberToBlockListViewEffect.CloseScreenViewEffect -> findNavController().navigateUp()
            else -> Unit
        }
    }
}
