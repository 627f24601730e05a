/*
 * Shows the business contacts as a swipe-to-refresh list, or a placeholder when the list is empty,
 * and sends taps and button presses to a view model scoped to the activity. The view binding
 * exists only between onCreateView and onDestroyView, and onViewCreated sets up the list, the
 * placeholder and both observers inside that span. State updates switch between the list and the
 * placeholder, drive the refresh spinner, and show the add button only when editing is allowed.
 * One-off effects open the add dialog, start the editor activity, pass import results to the
 * shared category view model, or publish the chosen contact as a fragment result.
 */
package com.dortevik.mobile.ui.contacts.business.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentBusinessContactsBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.contacts.ContactCategoryViewModel
import com.dortevik.mobile.ui.contacts.business.viewmodel.BusinessContactsViewEffect
import com.dortevik.mobile.ui.contacts.business.viewmodel.BusinessContactsViewModel
import com.dortevik.mobile.ui.contacts.choosecontact.contacttab.ContactsTabName

class BusinessContactsFragment : BaseFragment() {

    private var _binding: FragmentBusinessContactsBinding? = null
    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding: FragmentBusinessContactsBinding
        get() = _binding!!

    /**
     * Both view models come from the host activity, so their state outlives this fragment's view
     * and is shared with other fragments that use activityViewModels.
     */
    private val contactCategoryViewModel: ContactCategoryViewModel by activityViewModels()
    internal val viewModel: BusinessContactsViewModel by activityViewModels()

    /**
     * Lazy, so one adapter serves every view this fragment creates; tapping a row passes its
     * contact to selectContact.
     */
    private val contactsAdapter: BusinessContactsAdapter by lazy {
        BusinessContactsAdapter { contact ->
            viewModel.selectContact(contact)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
        ): View {
        _binding = FragmentBusinessContactsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the old view tree while the fragment itself stays alive.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupContactsList()
        setupEmptyView()
        observeViewState()
        observeViewEffects()
        binding.refresh.setOnRefreshListener {
            viewModel.updateContacts()
        }
    }

    private fun setupContactsList() {
        binding.businessContactsList.apply {
            layoutManager = LinearLayoutManager(requireContext())
            setHasFixedSize(true)
            adapter = this@BusinessContactsFragment.contactsAdapter
        }
    }

    private fun setupEmptyView() {
        binding.emptyPlaceholder.apply {
            contactListIcon.setImageResource(R.drawable.ic_business_contacts_empty_list)
            contactListTitle.setText(R.string.NoBusinessContactsYet)
            contactListButton.setText(R.string.AddBusinessContact)
            contactListButton.setOnClickListener {
                viewModel.addContacts()
            }
        }
    }

    private fun observeViewEffects() {
        // viewLifecycleOwner stops delivery after onDestroyView, so rendering never reaches a
        // cleared binding; the cast throws for anything that is not a BusinessContactsViewEffect.
        viewModel.viewEffects().observe(viewLifecycleOwner) { viewEffect ->
            renderEffects(viewEffect as BusinessContactsViewEffect)
        }
    }

    private fun observeViewState() {
        viewModel.viewStates().observe(viewLifecycleOwner) { viewState ->
            renderContacts(viewState.contacts)
            renderRefreshing(viewState.loading)
            renderEditContent(viewState.canEdit)
        }
    }

    private fun renderRefreshing(loading: Boolean) {
        binding.refresh.isRefreshing = loading
    }

    private fun renderEditContent(canEdit: Boolean) {
        // GONE also removes the button's layout space.
        binding.emptyPlaceholder.contactListButton.visibility = if (canEdit) {
            VISIBLE
        } else {
            GONE
        }
    }

    private fun renderContacts(contacts: List<Contact.Business>) {
        binding.run {
            // For example, an empty list shows the placeholder and hides the RecyclerView, and a
            // three-contact list does the reverse; the adapter receives the list in both cases.
            emptyPlaceholder.root.visibility = if (contacts.isEmpty()) {
                VISIBLE
            } else {
                GONE
            }
            businessContactsList.visibility = if (contacts.isEmpty()) {
                GONE
            } else {
                VISIBLE
            }
        }
        contactsAdapter.updateContacts(contacts)
    }

    private fun showDialog() {
        // Read each time the dialog opens, so the import option reflects the current view model
        // state.
        val importPersonalContactsAvailable = viewModel.isImportPersonalContactsAvailable()

        AddBusinessContactDialog.newInstance(
            importPersonalContactsAvailable,
            {
                viewModel.createBusinessContact()
            },
            {
                viewModel.importPersonalContacts()
            }
        ).show(childFragmentManager, "SortContactsDialogFragment")
    }

    private fun renderEffects(effect: BusinessContactsViewEffect) {
        when (effect) {
            BusinessContactsViewEffect.AddContact -> {
                showDialog()
            }
            BusinessContactsViewEffect.CreateBusinessContact -> {
                createBusinessContact()
            }
            BusinessContactsViewEffect.ImportPersonalContacts -> {
                // Hands the import to the shared category view model, tagged with the BUSINESS
                // tab.
                contactCategoryViewModel.onAddContacts(ContactsTabName.BUSINESS)
            }
            is BusinessContactsViewEffect.ShowContactDetails -> {
                navigateToContact(effect.contact)
            }
            BusinessContactsViewEffect.ContactImportedViewEffect -> {
                contactCategoryViewModel.onBusinessContactImported()
            }
            is BusinessContactsViewEffect.ContactNotImportedViewEffect -> {
                contactCategoryViewModel.onBusinessContactNotImported(effect.errorStringRes)
            }
        }
    }

    private fun createBusinessContact() {
        requireContext().startActivity(ModifyBusinessContactsActivity.newIntent(requireContext()))
    }

    private fun navigateToContact(contact: Contact.Business) {
        val bundle = Bundle()
        // The contact is sent as a Parcelable under "contact_extra"; only listeners registered for
        // "nav_on_contact_selected" on the activity's fragment manager receive it.
        bundle.putParcelable("contact_extra", contact)
        requireActivity().supportFragmentManager.setFragmentResult(
            "nav_on_contact_selected",
            bundle
        )
    }
}
