/*
 * Shows the shared contacts list and turns a view model's states and one-off effects into screen
 * changes, dialogs, navigation and an activity launch. onViewCreated wires the list,
 * pull-to-refresh, the confirmation listener and the empty placeholder, then subscribes to states
 * and effects against the view lifecycle. User actions go back to the view model: a tapped
 * contact, a refresh, a confirmed add, or a number returned from the add activity. The view model
 * answers with new states or effects. Both view models are activity scoped, and dialog results and
 * navigation requests pass through the activity's fragment manager, not this fragment's own.
 */
package com.dortevik.mobile.ui.sharedcontacts.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentSharedContactsBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.contacts.ContactCategoryViewModel
import com.dortevik.mobile.ui.contacts.choosecontact.contacttab.ContactsTabName
import com.dortevik.mobile.ui.sharedcontacts.tutorial.SharedContactsTutorialDialogFragment
import com.dortevik.mobile.ui.sharedcontacts.viewmodel.SharedContactsListViewEffect
import com.dortevik.mobile.ui.sharedcontacts.viewmodel.SharedContactsListViewModel
import com.dortevik.mobile.ui.sharedcontacts.viewmodel.SharedContactsListViewState
import com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.view.AddToSharedContactsActivity
import com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel.AddToSharedContactsViewMode
import com.dortevik.mobile.v2.sharedcontacts.confirmation.ConfirmAddToSharedContactsDialog
import com.dortevik.mobile.v2.sharedcontacts.confirmation.SharedContactsDialogViewMode

class SharedContactsFragment : BaseFragment() {

    /**
     * Activity scoped, so it is the same instance any other fragment of the host activity gets
     * through activityViewModels.
     */
    private val contactCategoryViewModel by activityViewModels<ContactCategoryViewModel>()

    internal val viewModel by activityViewModels<SharedContactsListViewModel>()

    private var _binding: FragmentSharedContactsBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Created once per fragment, so it outlives view recreation and is reattached in
     * setupContactsList; a tapped contact is handed straight to the view model.
     */
    private val contactsAdapter by lazy {
        SharedContactsAdapter {
            viewModel.selectContact(it)
        }
    }

    /**
     * Registered as a field because result launchers must be registered before the fragment is
     * started. Only a RESULT_OK result that carries the number extra reaches the view model; a
     * cancelled result or a missing extra is ignored.
     */
    private val startAddToSharedContactsActivityResult = registerForActivityResult(StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getStringExtra("extra_result_added_number")?.let {
                viewModel.numberAddedToSharedContacts(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSharedContactsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Every subscription here uses viewLifecycleOwner, so listeners and observers end when the
     * view is destroyed and are set up again on recreation.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupContactsList()
        setListeners()
        setupAddToSharedContactsConfirmationListener()
        setupEmptyView()
        observeViewState()
        observeViewEffects()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view hierarchy reference so the destroyed views can be collected; later
        // binding access throws.
        _binding = null
    }

    private fun setupContactsList() {
        with(binding.sharedContactsList) {
            layoutManager = LinearLayoutManager(requireContext())
            // Allowed because the list's own size does not depend on how many contacts the adapter
            // holds.
            setHasFixedSize(true)
            adapter = contactsAdapter
        }
    }

    private fun setupEmptyView() {
        binding.emptyPlaceholder.apply {
            contactListIcon.setImageResource(R.drawable.ic_shared_contacts_empty_list)
            contactListTitle.setText(R.string.NoSharedContactsYet)
            contactListButton.setText(R.string.AddToShared)
            contactListButton.setOnClickListener {
                // The empty-state button goes to the category view model with the SHARED tab, not
                // to this fragment's view model.
                contactCategoryViewModel.onAddContacts(ContactsTabName.SHARED)
            }
        }
    }

    private fun setListeners() {
        binding.refresh.setOnRefreshListener { viewModel.refresh() }
    }

    private fun observeViewState() {
        viewModel.viewStates()
            .observe(viewLifecycleOwner) { render(it) }
    }

    private fun observeViewEffects() {
        viewModel.viewEffects()
            .observe(viewLifecycleOwner) { renderEffects(it as SharedContactsListViewEffect) }
    }

    /**
     * Each branch sets the spinner and the visibility of both the list and the placeholder, so
     * nothing carries over from the previous state. Loading with cached contacts shows the old
     * list under the spinner; Loading with none hides both the list and the placeholder.
     */
    private fun render(viewState: SharedContactsListViewState) {
        when (viewState) {
            is SharedContactsListViewState.NotInitialized -> {
                // Before the first load, the placeholder shows without its add button.
                binding.refresh.isRefreshing = false
                with(binding.emptyPlaceholder) {
                    root.isVisible = true
                    contactListButton.isGone = true
                }
                binding.sharedContactsList.isGone = true
            }
            is SharedContactsListViewState.Loading -> {
                binding.refresh.isRefreshing = true
                binding.emptyPlaceholder.root.isGone = true
                val cachedContacts = viewState.cachedContacts
                if (cachedContacts.isEmpty()) {
                    binding.sharedContactsList.isGone = true
                } else {
                    binding.sharedContactsList.isVisible = true
                    contactsAdapter.updateContacts(cachedContacts)
                }
            }
            is SharedContactsListViewState.Loaded -> {
                binding.refresh.isRefreshing = false
                binding.emptyPlaceholder.root.isGone = true
                binding.sharedContactsList.isVisible = true
                contactsAdapter.updateContacts(viewState.contacts)
            }
            is SharedContactsListViewState.Empty -> {
                binding.refresh.isRefreshing = false
                with(binding.emptyPlaceholder) {
                    this.root.isVisible = true
                    // In the empty state the add button is shown only when the state's
                    // howToAddVisible is true.
                    contactListButton.isVisible = viewState.howToAddVisible
                }
                binding.sharedContactsList.isGone = true
            }
        }
    }

    private fun renderEffects(effect: SharedContactsListViewEffect) {
        when (effect) {
            is SharedContactsListViewEffect.ShowContactDetailsViewEffect -> navigateToContactDetails(effect.contact)
            is SharedContactsListViewEffect.ShowAddContactsInstructionsViewEffect -> navigateToSharedContactsTutorial()
            is SharedContactsListViewEffect.ShowErrorViewEffect -> showCommonErrorMessage()
            is SharedContactsListViewEffect.ShowAddToSharedContactsConfirmationViewEffect -> showSharedContactsConfirmation()
            is SharedContactsListViewEffect.ShowAddToSharedContactsViewEffect -> showAddToSharedContacts()
            is SharedContactsListViewEffect.ShowAddToSharedContactsSucceededViewEffect -> showSharedContactAddedDialog(effect.number)
        }
    }

    private fun showCommonErrorMessage() {
        showCommonServerErrorSnackbar()
    }

    private fun showSharedContactsConfirmation() {
        // Shown on the activity's fragment manager so the confirmation result reaches the listener
        // set up in setupAddToSharedContactsConfirmationListener; both dialog modes use the same
        // tag.
        ConfirmAddToSharedContactsDialog.newInstance(SharedContactsDialogViewMode.CONFIRMATION)
            .show(requireActivity().supportFragmentManager, "add_to_shared_contacts_fragment_tag")
    }

    private fun showSharedContactAddedDialog(number: String) {
        ConfirmAddToSharedContactsDialog.newInstance(SharedContactsDialogViewMode.SUCCEEDED, number)
            .show(requireActivity().supportFragmentManager, "add_to_shared_contacts_fragment_tag")
    }

    private fun showAddToSharedContacts() {
        // The number entered there comes back through startAddToSharedContactsActivityResult.
        val intent = AddToSharedContactsActivity.newIntent(requireActivity(), AddToSharedContactsViewMode.ENTER_NUMBER)
        startAddToSharedContactsActivityResult.launch(intent)
    }

    private fun setupAddToSharedContactsConfirmationListener() {
        // Listens on the activity's manager, where the confirmation dialog is shown. Only a true
        // confirmed flag calls the view model; a missing flag counts as false.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "extra_add_to_shared_contacts_confirmed_key",
            viewLifecycleOwner
        ) { _, data ->
            if (data.getBoolean("extra_add_to_shared_contacts_confirmed_bundle", false)) {
                viewModel.addToSharedContactsConfirmed()
            }
        }
    }

    private fun navigateToContactDetails(contact: Contact) {
        // Navigation is not done here: the contact is posted as a fragment result under
        // "nav_on_contact_selected" for a listener on the activity's manager.
        requireActivity().supportFragmentManager.setFragmentResult(
            "nav_on_contact_selected",
            Bundle().apply { putParcelable("contact_extra", contact) })
    }

    private fun navigateToSharedContactsTutorial() {
        SharedContactsTutorialDialogFragment.newInstance()
            .show(requireActivity().supportFragmentManager, "shared_contacts_tutorial_fragment_tag")
    }

}
