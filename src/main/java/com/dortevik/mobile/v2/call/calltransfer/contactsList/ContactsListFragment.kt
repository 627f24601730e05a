/*
 * Shows a list of contacts inside a call screen and lets the user pick one as a target for the
 * call. The fragment reads its arguments in onCreate, then in onCreateView gets its dependencies
 * injected, creates the view model, passes those arguments to it and binds the list. Row taps, the
 * phone picker and dialog buttons are sent to the view model as actions. Every screen change, such
 * as list contents, dialogs, errors, the refresh spinner and new calls, comes back through one
 * observed state stream and is handled in a single `when`.
 */
package com.dortevik.mobile.v2.call.calltransfer.contactsList

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.models.webapi.CallPresenseStatus
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentContactsListBinding
import com.dortevik.mobile.databinding.LayoutContactListItemBinding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.SwipeStateRefreshLayout
import com.dortevik.mobile.utilities.CallHelper
import com.dortevik.mobile.utilities.LocalizationUtils
import com.dortevik.mobile.v2.call.CallActivity
import com.dortevik.mobile.v2.call.calltransfer.PhonePickerDialog
import com.dortevik.mobile.v2.call.calltransfer.contactpicker.ContactPickerFragment
import com.dortevik.mobile.viewmodelutils.ViewModelFactory
import com.squareup.picasso.Picasso

import javax.inject.Inject

class ContactsListFragment : Fragment() {

    companion object {

        /**
         * Argument keys used both by newInstance to write the bundle and by onCreate to read it
         * back, so the two must stay in sync.
         */
        private const val BUNDLE_ARGS_FRAGMENT_TYPE = "bundleArgsFragmentType"
        private const val BUNDLE_ARGS_PICKER_TYPE = "bundleArgsPickerType"
        private const val BUNDLE_ARGS_SHOW_ONLY_USERS = "bundleArgsShowOnlyUsers"
        private const val BUNDLE_ARGS_CALLER_EXT = "bundleArgsCallerExt"
        const val FRAGMENT_TAG = "CompanyContactsFragmentTag"

        @JvmStatic
        fun newInstance(
            fragmentType: FragmentType,
            pickerType: ContactPickerFragment.ContactPickerType,
            showOnlyUsers: Boolean,
            callerExt: String
        ): ContactsListFragment {
            // The fragment is built with an empty constructor and gets its inputs only through the
            // arguments bundle, which the system keeps when it recreates the fragment.
            val fragment = ContactsListFragment()
            val bundle = Bundle()
            bundle.putSerializable(BUNDLE_ARGS_FRAGMENT_TYPE, fragmentType)
            bundle.putSerializable(BUNDLE_ARGS_PICKER_TYPE, pickerType)
            bundle.putBoolean(BUNDLE_ARGS_SHOW_ONLY_USERS, showOnlyUsers)
            bundle.putString(BUNDLE_ARGS_CALLER_EXT, callerExt)
            fragment.arguments = bundle
            return fragment
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    private var _binding: FragmentContactsListBinding? = null
    private val binding get() = _binding!!

    private lateinit var listAdapter: ContactsAdapter
    private lateinit var emptyView: ImageView
    private lateinit var swipeRefreshLayout: SwipeStateRefreshLayout

    internal lateinit var viewModel: ContactsListViewModel

    private lateinit var pickerType: ContactPickerFragment.ContactPickerType

    private var showOnlyUsers: Boolean = true
    private lateinit var callerExt: String

    /**
     * Stays None until onCreate reads the real value. Company changes the row placeholder, shows
     * the extension label and hides the no-permission view.
     */
    var fragmentType: FragmentType = FragmentType.None

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each value must be in the bundle, because getBundleArgument throws when a key is
        // missing. Build the fragment through newInstance.
        fragmentType = getBundleArgument(BUNDLE_ARGS_FRAGMENT_TYPE)
        pickerType = getBundleArgument(BUNDLE_ARGS_PICKER_TYPE)
        showOnlyUsers = getBundleArgument(BUNDLE_ARGS_SHOW_ONLY_USERS)
        callerExt = getBundleArgument(BUNDLE_ARGS_CALLER_EXT)
        
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity as CallActivity?)!!.callActivityComponent.inject(this)
        // The view model is scoped to this fragment. This local shadows the field, and the lambdas
        // below capture it. initViewModel runs on every view creation, not only the first.
        val viewModel = ViewModelProviders.of(this, viewModelFactory)
            .get(ContactsListViewModelImpl::class.java)
        this.viewModel = viewModel
        viewModel.initViewModel(
            fragmentType = fragmentType,
            pickerType = pickerType,
            showOnlyUsers = showOnlyUsers,
            callerExt = callerExt
        )

        // The empty view and the no-permission view start hidden. The first Contacts state decides
        // whether they appear.
        _binding = FragmentContactsListBinding.inflate(inflater, container, false)
        val rootView: View = binding.root
        emptyView = binding.favoritesEmptyView
        swipeRefreshLayout = binding.refresh

        emptyView.visibility = View.GONE
        binding.favoritesContactsNoPermissionsView.root.visibility = View.GONE
        binding.favoritesContactsNoPermissionsView.contactsNoPermissions.visibility = View.GONE
        // A pull sends Refresh. The spinner turns off only when a Contacts state arrives.
        swipeRefreshLayout.setOnRefreshListener { viewModel.sendAction(ContactsListAction.Refresh) }
        // The adapter gets a new mutable list. ArrayAdapter keeps this same list as its backing
        // store, so clear and addAll change what getCount and getItem read.
        listAdapter = ContactsAdapter(
            requireContext(),
            ArrayList()
        )
        val listView = binding.companyContactsList
        listView.adapter = listAdapter
        listView.onItemClickListener =
            AdapterView.OnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                val selectedContact = listAdapter.getItem(position)
                // Passes all of the contact's numbers, and the view model decides which state
                // follows.
                viewModel.sendAction(
                    ContactsListAction.SelectPnoneNumber(
                        selectedContact.numbers,
                        selectedContact.name
                    )
                )
            }

        viewModel.contactsListState.observe(viewLifecycleOwner) { state: ContactsListState ->
            when (state) {
                is ContactsListState.SelectPhoneNumber -> {
                    // The picked entry goes back as a one-element list in the same action a row
                    // tap sends, so the view model handles it again.
                    PhonePickerDialog.newInstance(state.phones) {
                        viewModel.sendAction(ContactsListAction.SelectPnoneNumber(
                            listOf(it), state.name
                        ))
                    }.show(parentFragmentManager, null)
                }

                is ContactsListState.Contacts -> {
                    // Example: a Personal list without contacts permission hides the empty view
                    // and shows the no-permission view. A Company list never shows the
                    // no-permission view. The empty image appears only when permission is granted
                    // and the list is empty.
                    val appPermissions = (activity as CallActivity?)!!.appPermissions
                    if (appPermissions.isContactsPermissionGranted) {
                        emptyView.visibility =
                            if (state.contacts.isEmpty()) View.VISIBLE else View.GONE
                    } else {
                        emptyView.visibility = View.GONE
                    }
                    binding.favoritesContactsNoPermissionsView.root.visibility =
                        if (appPermissions.isContactsPermissionGranted || fragmentType == FragmentType.Company) View.GONE else View.VISIBLE
                    swipeRefreshLayout.isRefreshing = false
                    listAdapter.updateAdapterData(state.contacts)
                }
                is ContactsListState.Error -> {
                    Toast.makeText(
                        activity,
                        LocalizationUtils.getLocalizedError(requireContext(), state.error),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                is ContactsListState.ErrorEmptyContact -> {
                    MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
                        .setPositiveButton(R.string.ok) { d, _ ->
                            d.dismiss()
                        }
                        .setTitle(R.string.could_not_transfer_the_call)
                        .setMessage(R.string.this_contact_doesnt_have_any_phone_numbers)
                        .show()
                }
                is ContactsListState.ContactIsInCall -> {
                    // The Transfer button uses the first entry of state.phones. first() throws on
                    // an empty list, so this state must carry at least one phone.
                    MaterialAlertDialogBuilder(requireContext(), R.style.MaterialAlertDialog)
                        .setPositiveButton(R.string.transfer) { d, _ ->
                            viewModel.sendAction(
                                ContactsListAction.TransferToNumber(
                                    state.phones.first().number
                                )
                            )
                            d.dismiss()
                        }.setNegativeButton(R.string.cancel) { d, _ ->
                            d.dismiss()
                        }
                        .setTitle(getString(R.string.name_is_on_an_active_call, state.name))
                        .setMessage(getString(R.string.do_you_still_want_to_transfer_the_call))
                        .show()
                }
                //use state to show some loader or progress bar indicator
                is ContactsListState.Refreshing -> swipeRefreshLayout.isRefreshing = true
                is ContactsListState.AddNewCall -> {
                    CallHelper.getInstance()
                        .makeCall(activity as AppCompatActivity?, state.phone)
                }
                is ContactsListState.Default -> {}
                else -> {}
            }
        }

        return rootView
    }


    /**
     * Clears the binding once the view is gone, so the fragment does not hold the old view. After
     * this, any access to binding throws.
     */
    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    /**
     * The cast is unchecked because T is erased. A missing key or a null value fails
     * requireNotNull with the key name in the message.
     */
    private fun <T> getBundleArgument(argKey: String): T {
        return requireNotNull(arguments?.get(argKey) as? T) { "$argKey should be passed" }
    }

    private inner class ContactsAdapter(
        context: Context,
        private val mExtensions: List<PickerContactModel>
    ) :
        ArrayAdapter<PickerContactModel>(
            context,
            R.layout.layout_contact_list_item, mExtensions
        ) {
        private val circleTransform = CircleTransform()
        /**
         * Only one binding field is shared by every row. Each getView call sets it again before
         * using it, so it points only at the row being drawn right now.
         */
        private var _binding: LayoutContactListItemBinding? = null
        private val binding get() = _binding!!

        private fun loadContactIcon(imageView: ImageView, contact: PickerContactModel) {
            // The photo is loaded by the contact's lookup key through the contacts provider URI.
            // The placeholder stays visible while loading and whenever no photo can be loaded.
            val uri = Uri.withAppendedPath(
                ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                contact.lookUpKey
            )
            val placeholder = if (fragmentType == FragmentType.Company)
                R.drawable.ic_contacts_group
            else
                R.drawable.ic_avatar
            Picasso.get()
                .load(uri)
                .placeholder(placeholder)
                .transform(circleTransform)
                .into(imageView)
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Recycled rows are bound again instead of being inflated, so every field set below
            // must also be reset for the rows it does not apply to.
            _binding = if (convertView == null) {
                LayoutContactListItemBinding.inflate(LayoutInflater.from(context), parent, false)
            } else {
                LayoutContactListItemBinding.bind(convertView)
            }

            val companyContact = getItem(position)
            val contactExtension = binding.extensionNumber
            val contactImage = binding.contactImage
            binding.companyContactName.text = companyContact.name
            // Presence views are hidden first, because a reused row may still show them from an
            // earlier in-call contact.
            binding.callPresenceIcon.isVisible = false
            binding.callPresenceText.isVisible = false

            when (companyContact.callPresenceStatus) {
                CallPresenseStatus.InCall -> {
                    binding.callPresenceIcon.isVisible = true
                    binding.callPresenceText.isVisible = true
                }
                else -> {}
            }

            // Only Company rows show a label, taken from the first number's label. It is null when
            // there are no numbers, and other types clear the text.
            if (fragmentType == FragmentType.Company) {
                contactExtension.text = companyContact.numbers?.firstOrNull()?.label
            } else {
                contactExtension.text = null
            }
            loadContactIcon(contactImage, companyContact)
            return binding.root
        }


        override fun getCount(): Int {
            return mExtensions.size
        }

        override fun getItem(position: Int): PickerContactModel {
            return mExtensions[position]
        }

        /**
         * Ids are just positions, so they are not stable when the list changes.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Replaces all rows with the new list. ArrayAdapter notifies the list view on each change
         * by default.
         */
        fun updateAdapterData(extensions: List<PickerContactModel>) {
            listAdapter.clear()
            listAdapter.addAll(extensions)
        }
    }

    enum class FragmentType {
        Favourites,
        Company,
        Personal,
        None
    }
}
