/*
 * Hosts the contact tabs in a view-pager layout supplied by the base fragment, and adds a floating
 * action menu whose items either open a contact picker or call a view model and switch tab. The
 * picker path runs through addContacts(ContactMode): the mode goes into the intent extras,
 * SelectContactsActivity is launched, and the result callback reads the Contact and mode back and
 * routes them to the favorites or business view model. Effects emitted by contactCategoryViewModel
 * drive the undo snackbar, import error dialogs and tab switches. The three view models are
 * activity-scoped, so other screens of the same activity share their state. The binding exists
 * only between onCreateView and onDestroyView.
 */
package com.dortevik.mobile.ui.contacts

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.dortevik.android.asl.contacts.domain.business.BusinessContactsFeatureChecker
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentUnitedContactsBinding
import com.dortevik.mobile.databinding.LayoutContactsViewpagerBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.contacts.business.viewmodel.BusinessContactsViewModel
import com.dortevik.mobile.ui.contacts.choosecontact.contacttab.ContactsTabName
import com.dortevik.mobile.ui.contacts.selectcontact.SelectContactsActivity
import com.dortevik.mobile.ui.favorites.FavoritesViewModel
import com.dortevik.mobile.ui.sharedcontacts.viewmodel.SharedContactsListViewModel
import com.dortevik.mobile.ui.views.MenuPopupWindow
import com.dortevik.mobile.ui.views.common.CustomSnackbar
import com.dortevik.mobile.ui.views.common.OomaFabItem

class UnitedContactsFragment : AbstractMultiContactsFragment() {

    // Clearing the binding also notifies the base fragment.
    private var _binding: FragmentUnitedContactsBinding? = null
        set(value) {
            // The base fragment is notified before the field becomes null, so onClearBinding can
            // still reach the old binding.
            if (value == null) {
                onClearBinding()
            }
            field = value
        }

    /**
     * Throws if read outside the onCreateView to onDestroyView window, so only view-lifetime
     * callbacks may use it.
     */
    private val binding get() = _binding!!

    private var menuPopupWindow: MenuPopupWindow? = null

    /**
     * Created in onViewCreated; used for the favorites undo prompt and dismissed on every page
     * change.
     */
    private var snackBar: CustomSnackbar? = null

    private val sharedContactsViewModel: SharedContactsListViewModel by activityViewModels()
    private val favoritesViewModel: FavoritesViewModel by activityViewModels()
    private val businessContactsViewModel: BusinessContactsViewModel by activityViewModels()

    override fun getContactBinding(): LayoutContactsViewpagerBinding = binding.contacts

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment is started. A result that is not RESULT_OK, or that has no contact, is ignored.
     */
    private val startAddToContactsActivityResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            val contact = it.data?.let { data ->
                if (Build.VERSION.SDK_INT >= 33) {
                    data.getParcelableExtra("contact_extra", Contact::class.java)
                } else {
                    data.getParcelableExtra<Parcelable>("contact_extra") as? Contact
                }
            }
            contact?.let { contacts ->
                val contactMode = it.data?.extras?.let { bundle ->
                    bundle.getContactMode()
                }
                addContact(
                    contact = contacts,
                    contactMode = contactMode,
                )
            }
        }
    }

    /**
     * Favourites are added and shown at once. A business contact is only handed to the view model,
     * and the switch to the business tab waits for BusinessContactImportedViewEffect. A null or
     * other mode is ignored.
     */
    private fun addContact(contact: Contact, contactMode: ContactMode?) {
        when (contactMode) {
            ContactMode.FAVOURITES -> {
                favoritesViewModel.addToFavorites(contact)
                moveToTab(ContactsTabName.FAVORITE, true)
            }
            ContactMode.BUSINESS -> businessContactsViewModel.addContact(contact)
            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        _binding = FragmentUnitedContactsBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Anchoring to the FAB makes the snackbar appear above the button rather than covering it.
        this.snackBar = CustomSnackbar(view, Snackbar.LENGTH_SHORT)
        snackBar?.snackbar?.setAnchorView(binding.oomaFab)

        initFab()

        // Events are cast to ContactCategoryViewEffect, so any other event type would throw here.
        // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
        contactCategoryViewModel.viewEffects().observe(viewLifecycleOwner) { event ->
            renderCategoryViewEffect(event as ContactCategoryViewEffect)
        }
    }

    private fun renderCategoryViewEffect(effect: ContactCategoryViewEffect) {
        when (effect) {
            is ContactCategoryViewEffect.CancelDeletingFavoritesViewEffect -> {
                showUndoSnackBar(effect.count)
            }
            is ContactCategoryViewEffect.AddContactsViewEffect -> {
                addContacts(effect.contactsTabName)
            }
            is ContactCategoryViewEffect.BusinessContactNotImportedViewEffect -> {
                showBusinessContactImportError(effect.errorStringRes)
            }
            ContactCategoryViewEffect.BusinessContactImportedViewEffect -> {
                moveToTab(ContactsTabName.BUSINESS, true)
            }
            else -> {}
        }
    }

    /**
     * Maps a tab to its add action. On the BUSINESS tab, adding means importing a personal
     * contact; tabs not listed do nothing.
     */
    private fun addContacts(contactsTabName: ContactsTabName) {
        when (contactsTabName) {
            ContactsTabName.PERSONAL -> {
                addToPersonalContact()
            }
            ContactsTabName.BUSINESS -> {
                importPersonalContact()
            }
            ContactsTabName.SHARED -> {
                addToShared()
            }
            ContactsTabName.FAVORITE -> {
                addToFavorite()
            }
            else -> {}
        }
    }

    /**
     * Visibility is decided once per view creation and is not re-checked later. For example, if
     * business contacts are editable but import is unavailable, only the create-business item
     * shows. The favorites item has no visibility check.
     */
    private fun initFab() {
        binding.oomaFab.apply {

            findViewById<OomaFabItem>(R.id.item_add_personal).apply {
                setOnClickListener {
                    addToPersonalContact()
                }

                val isContactsPermissionAllowed = contactCategoryViewModel.isPersonalContactsAvailable()

                visibility = if (isContactsPermissionAllowed) View.VISIBLE else View.GONE
            }

            findViewById<OomaFabItem>(R.id.item_add_favorites).apply {
                setOnClickListener {
                    addToFavorite()
                }
            }

            findViewById<OomaFabItem>(R.id.item_add_shared).apply {
                setOnClickListener {
                    addToShared()
                }

                val isSharedAvailable = sharedContactsViewModel.isAddingSharedContactsEnabled

                visibility = if (isSharedAvailable) View.VISIBLE else View.GONE
            }

            val isBusinessContactsEditable = BusinessContactsFeatureChecker.areContactsEditable()

            findViewById<OomaFabItem>(R.id.item_import_contact).apply {
                setOnClickListener {
                    importPersonalContact()
                }

                val isImportPersonalContactsAvailable = businessContactsViewModel.isImportPersonalContactsAvailable()

                visibility =
                    if (isImportPersonalContactsAvailable && isBusinessContactsEditable) View.VISIBLE
                    else View.GONE
            }

            findViewById<OomaFabItem>(R.id.item_create_business).apply {
                setOnClickListener {
                    createBusinessContact()
                }

                visibility =
                    if (isBusinessContactsEditable) View.VISIBLE
                    else View.GONE
            }
        }
    }

    /**
     * showUndoSnackBar disables long click, so leaving the page dismisses the pending undo prompt
     * and restores long click without waiting for its timer.
     */
    override fun onPageSelected(tab: ContactsTabName) {
        snackBar?.dismiss()
        favoritesViewModel.enableLongClick(true)

        super.onPageSelected(tab)
    }

    override fun onDestroyView() {
        // Clearing the binding first runs onClearBinding before the base class tears down the
        // view.
        _binding = null
        // The popup is dismissed and its reference dropped so it does not outlive the view.
        menuPopupWindow?.dismiss()
        menuPopupWindow = null
        super.onDestroyView()
    }

    private fun addToPersonalContact() {
        // requireActivity() is cast to BaseActivity to get its permissions checker; a different
        // host activity makes the cast throw.
        ContactUtils.addToContacts(
            (requireActivity() as BaseActivity).permissionsChecker,
            requireActivity(),
            null,
            getString(R.string.ErrorNoContactsApp)
        )
    }

    private fun addToFavorite() {
        addContacts(ContactMode.FAVOURITES)
    }

    private fun addContacts(contactMode: ContactMode) {
        // The mode travels in the intent extras; the result callback expects it back in the result
        // extras.
        val intent = Intent(requireActivity(), SelectContactsActivity::class.java)
        intent.putExtras(contactMode.toBundle())
        startAddToContactsActivityResult.launch(intent)
    }

    private fun importPersonalContact() {
        addContacts(ContactMode.BUSINESS)
    }

    private fun createBusinessContact() {
        // The tab switches straight away, with no wait for a view effect as the import path does.
        businessContactsViewModel.createBusinessContact()
        moveToTab(ContactsTabName.BUSINESS, true)
    }

    private fun addToShared() {
        sharedContactsViewModel.addToSharedContactsClicked()
        moveToTab(ContactsTabName.SHARED, true)
    }

    /**
     * The OK button has an empty listener, so pressing it only closes the dialog.
     */
    private fun showBusinessContactImportError(errorStringRes: Int) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.FailedToImport)
            .setMessage(errorStringRes)
            .setPositiveButton(R.string.Ok) { _, _ ->

            }
            .create()
            .show()
    }

    private fun showUndoSnackBar(count: Int) {
        // The count both picks the plural form and fills the format argument; a count of 3 selects
        // the quantity-3 form with 3 inserted.
        val resource = resources.getQuantityString(
            R.plurals.deleted_items,
            count,
            count
        )

        snackBar?.setText(resource)
        // The first callback undoes the favorites deletion; the second re-enables long click.
        snackBar?.setButtonTimer(
            {
                favoritesViewModel.rollbackDeletion()
            }, {
                favoritesViewModel.enableLongClick(true)
            })
        snackBar?.showStartTimer()
        // Long click stays disabled while the undo prompt is pending, so no new selection starts
        // before the deletion is settled.
        favoritesViewModel.enableLongClick(false)
    }
}
