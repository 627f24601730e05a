/*
 * Lets the user pick one contact and returns it to the caller as an activity result. On creation
 * it reads the mode and the checked list from the launching intent, passes the list to the view
 * model, sets a title for the mode, and shows the fragment for that mode. When that fragment posts
 * a contact-selected result, the contact and the mode are sent back and the activity finishes.
 */
package com.dortevik.mobile.ui.contacts.selectcontact

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import androidx.activity.viewModels
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ActivitySelectContactBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.contacts.ContactMode
import com.dortevik.mobile.ui.contacts.getContactMode
import com.dortevik.mobile.ui.contacts.selectcontact.viewmodel.SelectContactViewModel
import com.dortevik.mobile.ui.contacts.toBundle
import com.dortevik.mobile.ui.fragments.AbstractFragmentFactory
import com.dortevik.mobile.ui.fragments.SelectContactsFragmentFactory

class SelectContactsActivity : BaseActivity() {

    private var _binding: ActivitySelectContactBinding? = null
    /**
     * Throws if read before onCreate inflates the layout.
     */
    private val binding get() = _binding!!
    private val viewModel: SelectContactViewModel by viewModels()
    private lateinit var contactMode: ContactMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = ActivitySelectContactBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A missing extra or missing mode falls back to DEFAULT.
        contactMode = intent.extras?.getContactMode() ?: ContactMode.DEFAULT
        val checkedList = intent.getStringArrayListExtra(CONTACTS_CHECKED_LIST_EXTRA) ?: emptyList()
        viewModel.setCheckedList(checkedList)

        setSupportActionBar(binding.contactToolbar.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(getTitle(contactMode))
        }

        // Bound to this activity's lifecycle, so the fragment's result is only delivered while the
        // activity is at least started.
        supportFragmentManager.setFragmentResultListener("nav_on_contact_selected", this) { _, result ->
            val contact = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                // On API 33 and later the typed getter is used; older versions need the untyped
                // getter and a cast, and a value that is not a Contact becomes null, which
                // cancels.
                result.getParcelable("contact_extra", Contact::class.java)
            else
                result.getParcelable<Parcelable>("contact_extra") as? Contact
            onContactClick(contact)
        }

        // The mode name is the fragment key, and the intent extras are passed on to the fragment
        // unchanged.
        showFragment(contactMode.name, intent.extras, R.id.container)
    }

    private fun getTitle(mode: ContactMode?) = when (mode) {
        ContactMode.DEFAULT -> R.string.AddContact
        ContactMode.FAVOURITES -> R.string.Favorites
        ContactMode.BUSINESS -> R.string.AddBusinessContact
        ContactMode.CALL_ROUTER,
        ContactMode.CALL_ROUTER_VOICEMAIL,
        ContactMode.FAXES,
        ContactMode.BULK,
        null -> R.string.AddContact
    }

    override fun getFragmentFactory(): AbstractFragmentFactory = SelectContactsFragmentFactory()

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            // Makes the toolbar's up arrow act like the back button.
            onBackPressedDispatcher.onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * A null contact sends RESULT_CANCELED with an empty intent; either way the activity finishes.
     */
    private fun onContactClick(contact: Contact?) {
        val result = Intent()
        if (contact != null) {
            result.putExtra("contact_extra", contact)
            result.putExtras(contactMode.toBundle())
            setResult(RESULT_OK, result)
        } else {
            setResult(RESULT_CANCELED, result)
        }
        finish()
    }

    companion object {
        const val CONTACTS_CHECKED_LIST_EXTRA = "contacts_checked_list_extra"
    }
}
