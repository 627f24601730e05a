/*
 * Shows a list of personal contacts for the ContactMode given in the arguments and reports the
 * contact the user picks to the host activity as a fragment result. onCreateView inflates the
 * binding, builds the list adapter and the permission delegate, and starts the view model.
 * onViewCreated then wires the permission button and observes view states, which fill the list,
 * and one-off view effects. A tapped row goes to the view model, which answers with either a
 * number-picker effect or a selected-contact effect. onStart and onResume let the delegate decide
 * between the content and the permission view.
 */
package com.dortevik.mobile.ui.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.databinding.FragmentContactBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.ContactsPermissionAwareContent
import com.dortevik.mobile.ui.ContactsPermissionAwareContentImpl
import com.dortevik.mobile.ui.contacts.choosecontact.DialogContactPickerAdapter
import com.dortevik.mobile.utilities.SystemUtils

class PersonalContactsFragment : BaseFragment() {

    private lateinit var contactMode: ContactMode

    private var _contactsBinding: FragmentContactBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; at any other time the !! throws.
     */
    private val contactsBinding
        get() = _contactsBinding!!

    private val viewModel: PersonalContactsViewModel by viewModels()
    private lateinit var contactsAdapter: PersonalContactAdapter
    private lateinit var permissionAwareContentDelegate: ContactsPermissionAwareContent

    private fun navigateToContactDetails(contact: Contact) {
        val args = bundleOf(
            CONTACT_EXTRA to contact
        )
        // The result goes on the activity's fragment manager, so only a listener registered there
        // under this exact key receives the bundle.
        requireActivity().supportFragmentManager.setFragmentResult("nav_on_contact_selected", args)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The delegate was built in onCreateView, which runs before this, so it is initialized
        // here.
        contactsBinding.personalContactsNoPermissionsView.contactsNoPermissionsRequestPermissionsButton.setOnClickListener(
            permissionAwareContentDelegate.getRequestPermissionButtonClickListener(
                requireActivity()
            )
        )

        // Tied to viewLifecycleOwner so updates stop once onDestroyView has nulled the binding.
        viewModel.viewStates().observe(viewLifecycleOwner) {
            contactsAdapter.setData(it.contactsList)
        }
        viewModel.viewEffects().observe(viewLifecycleOwner) { viewEffect ->
            when (viewEffect) {
                is PersonalContactViewEffect.ChooseNumberViewEffect -> {
                    DialogContactPickerAdapter(requireContext(), viewEffect.numberList).let {
                        MaterialAlertDialogBuilder(requireContext())
                            .setAdapter(it) { _, which ->
                                viewModel.onContactSelected(viewEffect.numberList[which])
                            }
                            .show()
                    }
                }

                is PersonalContactViewEffect.ContactSelectedViewEffect -> {
                    navigateToContactDetails(viewEffect.contact)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        (activity as BaseActivity?)?.permissionsChecker?.let {
            permissionAwareContentDelegate.eitherRequestContentOrShowPermissionView(it)
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as BaseActivity?)?.permissionsChecker?.let {
            permissionAwareContentDelegate.updateViewsIfNeeded(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _contactsBinding = FragmentContactBinding.inflate(inflater, container, false)
        // With no arguments, for example when created without newInstance, the mode falls back to
        // DEFAULT.
        contactMode = arguments?.getContactMode() ?: ContactMode.DEFAULT
        contactsAdapter = PersonalContactAdapter()
        setupContactsListView()
        // Runs on every view creation, with the mode read just above.
        viewModel.initModel(contactMode)
        permissionAwareContentDelegate = ContactsPermissionAwareContentImpl.Builder()
            .emptyView(contactsBinding.personalContactsEmpty)
            .contentView(contactsBinding.personalContactsListView)
            .requestPermissionView(contactsBinding.personalContactsNoPermissionsView.root)
            .emptyViewEnabledAction { enabled -> contactsBinding.personalContactsListView.setEmptyView(if (enabled) contactsBinding.personalContactsEmpty else null) }
            .showFabAction { }
            .requestContentAction { }
            .build()
        return contactsBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed views; contactsBinding throws until the next
        // onCreateView.
        _contactsBinding = null
    }

    private fun setupContactsListView() {
        contactsBinding.personalContactsListView.setAdapter(contactsAdapter)
        contactsBinding.personalContactsListView.setOnItemClickListener { _, _, position, _ ->
            val item = contactsAdapter.getItem(position)
            viewModel.onContactSelected(item)
        }
        contactsBinding.personalContactsListView.setOnTouchListener { view, _ ->
            if ((view as ListView).count > 0) {
                SystemUtils.hideKeyboard(view.windowToken, view.context)
            }
            false
        }
    }

    companion object {

        const val CONTACT_EXTRA = "contact_extra"

        /**
         * Stores the mode in the arguments, which onCreateView reads back and which persist when
         * the fragment is recreated.
         */
        fun newInstance(contactMode: ContactMode) = PersonalContactsFragment().apply {
            arguments = contactMode.toBundle()
        }
    }
}
