/*
 * Shows one tab of contacts for picking a single contact. onCreateView reads the tab and
 * ContactMode from the arguments and inflates the layout. onViewCreated then uses them to start
 * the fragment-scoped view model and observes it. The list comes from BaseContactTabViewModel
 * states, and the checked marks come from the activity-scoped SelectContactViewModel. Tapping a
 * contact posts a fragment result to the parent and pops the activity's back stack.
 */
package com.dortevik.mobile.ui.contacts.choosecontact.contacttab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.databinding.FragmentTagContactBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.contacts.ContactMode
import com.dortevik.mobile.ui.contacts.getContactMode
import com.dortevik.mobile.ui.contacts.toBundle
import com.dortevik.mobile.ui.contacts.choosecontact.ContactPickerAdapter
import com.dortevik.mobile.ui.contacts.choosecontact.contacttab.viewmodel.BaseContactTabViewModel
import com.dortevik.mobile.ui.contacts.choosecontact.contacttab.viewmodel.ContactTabViewState
import com.dortevik.mobile.ui.contacts.selectcontact.viewmodel.SelectContactViewModel

class BaseContactTabFragment : BaseFragment() {
    private var _binding: FragmentTagContactBinding? = null
    private val binding: FragmentTagContactBinding
        get() = _binding!!

    private val viewModel by viewModels<BaseContactTabViewModel>()
    private val selectedContactsViewModel by activityViewModels<SelectContactViewModel>()
    private lateinit var tabName: ContactsTabName
    private lateinit var contactMode: ContactMode
    /**
     * The view model outlives the view, so this flag keeps initModel to one call per fragment
     * instance even when the view is recreated.
     */
    private var modelInitialized = false
    /**
     * The adapter is lazy and outlives view recreation. Each tap is routed to
     * callBackContactsToMVI.
     */
    private val contactAdapter: ContactPickerAdapter by lazy {
        ContactPickerAdapter(this::callBackContactsToMVI)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no arguments, type is null. A missing key yields COMPANY.type.
        val type: Int? = arguments?.getInt(TAB_NAME, ContactsTabName.COMPANY.type)
        // A null type falls back to COMPANY.
        tabName = type?.let { ContactsTabName.fromType(it) } ?: ContactsTabName.COMPANY
        contactMode = arguments?.getContactMode() ?: ContactMode.DEFAULT

        _binding = FragmentTagContactBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.companyContactsList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            adapter = contactAdapter
        }
        // Pull-to-refresh is turned off for this tab.
        binding.refresh.isEnabled = false

        if (!modelInitialized) {
            viewModel.initModel(tabName, contactMode)
            modelInitialized = true
        }

        // Both observers are bound to viewLifecycleOwner, so they detach when the view is
        // destroyed.
        viewModel.viewStates().observe(viewLifecycleOwner, this::render)
        selectedContactsViewModel.viewStates().observe(viewLifecycleOwner) {
            contactAdapter.setCheckedList(it.checkedList)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    protected fun render(viewState: ContactTabViewState) {
        // An empty list is not submitted, so the adapter keeps any previous items and only the
        // empty view is toggled.
        if (viewState.contactsList.isNotEmpty()) {
            contactAdapter.submitList(viewState.contactsList)
        }

        binding.empty.isVisible = viewState.contactsList.isEmpty()
    }

    // Hands the picked contact to the parent fragment and closes the picker
    private fun callBackContactsToMVI(contact: Contact) {
        // The parent receives the contact under key "nav_on_contact_selected" with extra
        // "contact_extra". If there is no parent fragment, no result is sent, but the back stack
        // is still popped.
        parentFragment?.setFragmentResult("nav_on_contact_selected", bundleOf("contact_extra" to contact))
        requireActivity().supportFragmentManager.popBackStack()
    }

    companion object {
        private const val TAB_NAME = "tab_name"

        /**
         * Merges the ContactMode bundle with the tab's int type, which onCreateView reads back.
         */
        fun newInstanceTab(mode: ContactsTabName, contactMode: ContactMode) =
            BaseContactTabFragment().apply {
                arguments = Bundle().apply {
                    putAll(contactMode.toBundle())
                    putInt(TAB_NAME, mode.type)
                }
            }
    }
}
