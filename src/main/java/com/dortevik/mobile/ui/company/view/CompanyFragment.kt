/*
 * Shows a company contact list and passes a picked extension contact to whichever screen listens
 * for a fragment result. Arguments from the bundle configure the view model. Its state drives the
 * refresh spinner, the empty view and the list. Its one-off effects either post a contact straight
 * away, show a snackbar, or first open a number picker that trims the contact down to the chosen
 * number before posting it.
 */
package com.dortevik.mobile.ui.company.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.contacts.domain.extension.ExtensionNumber
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutCompanyBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.company.viewmodel.CompanyContactsViewModel
import com.dortevik.mobile.ui.company.viewmodel.CompanyContactsViewModel.CompanyContactsViewEffect
import com.dortevik.mobile.ui.contacts.getContactMode
import com.dortevik.mobile.v2.call.calltransfer.TransferNumbersData
import com.dortevik.mobile.v2.call.calltransfer.TransferNumbersPickerAdapter

class CompanyFragment : BaseFragment() {

    companion object {
        const val SHOW_ONLY_USERS = "show_only_users"
        const val CALLER_EXT = "caller_ext"
    }

    private var _binding: LayoutCompanyBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!
    private val viewModel: CompanyContactsViewModel by viewModels()

    /**
     * Lazy, so the same adapter is kept across view recreation; taps go to the view model, which
     * answers through viewEffect.
     */
    private val contactsAdapter: CompanyContactsAdapter by lazy {
        CompanyContactsAdapter(
            contactClickListener = {
                viewModel.contactSelected(it)
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LayoutCompanyBinding.inflate(inflater, container, false)
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the observers are attached; if there are no arguments, all three values
        // reach setup as null.
        viewModel.setup(
            showOnlyUsersArg = arguments?.getBoolean(SHOW_ONLY_USERS, false),
            callerExtArg = arguments?.getString(CALLER_EXT),
            contactMode = arguments?.getContactMode()
        )
        setupCompanyContactsList()
        setListeners()
        observeCompanyContactsState()
        observeEvents()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding on to views after they are
        // destroyed.
        _binding = null
    }

    private fun setupCompanyContactsList() {
        binding.companyContactsList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            adapter = contactsAdapter
        }
    }

    private fun setListeners() {
        binding.refresh.setOnRefreshListener { viewModel.refresh() }
    }

    private fun observeCompanyContactsState() {
        viewModel.companyContactsState.observe(viewLifecycleOwner) { companyState ->
            binding.refresh.isRefreshing = companyState.isLoading
            // The empty view and the list are always opposite. The adapter is only updated when
            // there are contacts, so an empty state hides the list but leaves the old rows in the
            // adapter.
            binding.empty.isVisible = companyState.contacts.isEmpty()
            binding.companyContactsList.isVisible = companyState.contacts.any()
            if (binding.companyContactsList.isVisible) {
                contactsAdapter.updateContacts(companyState.contacts)
            }
        }
    }

    private fun observeEvents() {
        viewModel.viewEffect.observe(viewLifecycleOwner, { event ->
            when (event) {
                CompanyContactsViewEffect.ShowNoVmBoxesToTransferError -> {
                    // This error posts the result with a null contact instead of showing a
                    // message.
                    onContactSelected(null)
                }
                CompanyContactsViewEffect.ShowConnectionError -> {
                    showConnectionErrorMessage()
                }
                is CompanyContactsViewEffect.ContactSelectedViewEffect -> {
                    onContactSelected(event.contact)
                }
                is CompanyContactsViewEffect.ShowNumberSelectionDialog -> {
                    showSelectNumbersDialog(
                        selectedContact = event.contact,
                        transferNumbersList = event.transferDataList
                    )
                }
            }
        })
    }

    private fun showSelectNumbersDialog(
        selectedContact: Contact.Extension,
        transferNumbersList: List<TransferNumbersData>?
    ) {
        // If the effect carries no transfer list, one entry is built from each of the contact's
        // own numbers.
        val finalTransfersList =
            transferNumbersList ?: selectedContact.toTransferNumbersData()
        val adapter = TransferNumbersPickerAdapter(
            requireContext(),
            finalTransfersList
        )
        MaterialAlertDialogBuilder(requireContext())
            .setAdapter(adapter) { _, which ->
                val copiedExtensionContacts =
                    selectedContact.copy(numbers = selectedContact.numbers.filter { it.number == finalTransfersList[which].number })
                onContactSelected(copiedExtensionContacts)
            }
            .show()
    }

    private fun Contact.Extension.toTransferNumbersData(): List<TransferNumbersData> {
        return numbers.map {
            TransferNumbersData(
                number = it.number,
                name = it.getExtensionNumberName()
            )
        }
    }

    /**
     * The label depends on the number type. It reads the context through binding, so it only works
     * while the view exists.
     */
    private fun ExtensionNumber.getExtensionNumberName() =
        when (this) {
            is ExtensionNumber.DirectNumber -> binding.root.context.getString(R.string.DirectNumber)
            is ExtensionNumber.FaxNumber -> binding.root.context.getString(R.string.Fax)
        }

    private fun onContactSelected(contact: Contact.Extension?) {
        // The result goes on the activity's fragment manager under this key, and the contact sits
        // under "contact_extra". A listener must use both keys exactly, and it may receive null.
        requireActivity().supportFragmentManager.setFragmentResult(
            "nav_on_contact_selected",
            Bundle().apply {
                putParcelable("contact_extra", contact)
            }
        )
    }

    private fun showConnectionErrorMessage() {
        // Anchors the snackbar to the parent fragment's fab; if there is no parent, view or fab,
        // null is passed.
        showConnectionErrorSnackbar(
            parentFragment?.view?.findViewById<View>(R.id.fab)
        )
    }
}
