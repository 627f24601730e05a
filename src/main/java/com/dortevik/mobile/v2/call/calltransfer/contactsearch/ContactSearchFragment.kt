/*
 * Lets the user search contacts from a running call and pick one, with the picker type from the
 * arguments steering what the view model does with the pick. User input flows one way, as actions
 * sent to the view model: query text, taps on list rows, the FAB and toolbar navigation. Results
 * flow back as ContactSearchState values that the observer turns into a list, a phone picker, a
 * toast, alert dialogs or a new outgoing call. The fragment must be built by newInstance so
 * onCreate finds the picker type. onCreateView then injects, gets and initialises the view model,
 * and subscribes before sending the first empty query.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsearch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.models.ContactModel
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentContactSearchBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.contacts.SearchResultsAdapter
import com.dortevik.mobile.ui.contacts.viewobjects.SearchResultMapper
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.utilities.LocalizationUtils
import com.dortevik.mobile.v2.call.CallActivity
import com.dortevik.mobile.v2.call.calltransfer.PhonePickerDialog
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.ContactPickerFragment.ContactPickerType
import com.dortevik.mobile.viewmodelutils.ViewModelFactory
import javax.inject.Inject

class ContactSearchFragment : BaseFragment() {

    /**
     * Backing field for binding, assigned in onCreateView; the getter below throws
     * NullPointerException if it is read while this is still null.
     */
    private var _binding: FragmentContactSearchBinding? = null

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Assigned in onCreateView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ContactSearchViewModel

    private lateinit var pickerType: ContactPickerType
    /**
     * Rebuilt from every Contacts state, because the isolated-extension flag it takes can change
     * between emissions.
     */
    private lateinit var mapper: SearchResultMapper
    private lateinit var emptyView: TextView
    private lateinit var searchResultsView: RecyclerView
    private lateinit var listAdapter: SearchResultsAdapter
    private lateinit var searchView: SearchView

    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null for a missing key or a value of another type, and either case
        // throws here.
        pickerType = arguments?.get(BUNDLE_ARGS_PICKER_TYPE) as? ContactPickerType
            ?: throw IllegalArgumentException("bundleArgsPickerType should be passed")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity as CallActivity).callActivityComponent.inject(this)

        viewModel =
            ViewModelProviders.of(this, viewModelFactory).get(ContactSearchViewModelImpl::class.java)

        viewModel.initViewModel(pickerType)


        // Bound to the view lifecycle, so LiveData holds delivery until the view is started;
        // mapper, listAdapter and the views assigned further down are therefore ready when the
        // first state arrives.
        viewModel.contactsListState.observe(viewLifecycleOwner, { state ->
            when (state) {
                is ContactSearchState.Contacts -> {
                    mapper = SearchResultMapper(requireContext(), state.isIsolatedExtensionEnabled)
                    handleContactsList(state.contacts)
                }
                is ContactSearchState.SelectPhoneNumber -> {
                    // The picked phone goes back as a one-element list with the same name, the
                    // same action that a list tap sends with all of the contact's numbers.
                    PhonePickerDialog.newInstance(state.phones) { phone ->
                        viewModel.sendAction(
                            ContactSearchAction.SelectPnoneNumber(
                                listOf(phone),
                                state.name,
                            )
                        )
                    }.show(parentFragmentManager, null)
                }
                is ContactSearchState.Error -> {
                    Toast.makeText(
                        activity, LocalizationUtils.getLocalizedError(requireContext(), state.error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                is ContactSearchState.ErrorEmptyContact -> {
                    MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
                        .setPositiveButton(R.string.ok) { dialog, i ->
                            dialog.dismiss()
                        }
                        .setTitle(R.string.could_not_transfer_the_call)
                        .setMessage(R.string.this_contact_doesnt_have_any_phone_numbers)
                        .show()

                }
                is ContactSearchState.ContactIsInCall -> {
                    // Confirming transfers to the first entry of state.phones; an empty list would
                    // make first() throw NoSuchElementException.
                    MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
                        .setPositiveButton(R.string.transfer) { dialog, i ->
                            viewModel.sendAction(
                                ContactSearchAction.TransferToNumber(
                                    state.phones.first().number
                                )
                            )
                            dialog.dismiss()
                        }
                        .setNegativeButton(R.string.cancel) { dialog, i ->
                            dialog.dismiss()
                        }
                        .setTitle(getString(R.string.name_is_on_an_active_call, state.name))
                        .setMessage(getString(R.string.do_you_still_want_to_transfer_the_call))
                        .show()
                }
                is ContactSearchState.AddNewCall -> {
                    // Dials state.phone through CallHelper; the cast throws if the activity is not
                    // an AppCompatActivity.
                    CallHelper.getInstance().makeCall(
                        activity as AppCompatActivity,
                        state.phone,
                    )
                }
            }
        })

        _binding = FragmentContactSearchBinding.inflate(inflater, container, false)
        emptyView = binding.noResultsView
        searchResultsView = binding.searchResultsView

        searchResultsView.layoutManager = LinearLayoutManager(requireContext())
        // A tap on a result row is routed to transferToContact with that row's ContactModel.
        listAdapter = SearchResultsAdapter(this::transferToContact)
        searchResultsView.adapter = listAdapter

        binding.fab.setOnClickListener {
            viewModel.sendAction(ContactSearchAction.ShowDialpad)
        }
        binding.toolbar.setNavigationOnClickListener {
            viewModel.sendAction(ContactSearchAction.Close)
        }

        searchView = binding.toolbar.findViewById(R.id.search_view) as SearchView

        searchView.queryHint = getString(R.string.search_hint)
        searchView.isIconifiedByDefault = true
        // Iconified by default, but opened at once so the search field is expanded when the screen
        // appears.
        searchView.isIconified = false

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting only hides the keyboard, because a search is already sent on every
                // text change.
                searchView.clearFocus()
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // A null query is sent as "", the same as a cleared field.
                viewModel.sendAction(ContactSearchAction.SearchContacts(newText ?: ""))
                return true
            }
        })
        // Sends the same empty query that a cleared field sends, so the first search runs without
        // any typing.
        viewModel.sendAction(ContactSearchAction.SearchContacts(""))
        return binding.root
    }

    private fun handleContactsList(contacts: List<ContactModel>) {
        // An empty result only swaps which view is visible; the adapter keeps the previous results
        // until the next non-empty list.
        if (contacts.isEmpty()) {
            searchResultsView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        } else {
            listAdapter.updateResults(mapper.mapToViewObjects(contacts))
            searchResultsView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        }
    }

    /**
     * Sends every number the contact has; the view model's reply decides between the phone picker,
     * an error dialog and a transfer.
     */
    private fun transferToContact(contact: ContactModel) {
        val phones = contact.numbers
        viewModel.sendAction(
            ContactSearchAction.SelectPnoneNumber(
                phones,
                contact.name!!
            )
        )
    }

    companion object {
        private const val BUNDLE_ARGS_PICKER_TYPE = "bundleArgsPickerType"

        const val FRAGMENT_TAG = "ContactSearchFragmentTag"

        @JvmStatic
        fun newInstance(pickerType: ContactPickerType): ContactSearchFragment {
            val fragment = ContactSearchFragment()
            val bundle = Bundle()
            // Stored as a Serializable under the private key that onCreate reads back.
            bundle.putSerializable(BUNDLE_ARGS_PICKER_TYPE, pickerType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
