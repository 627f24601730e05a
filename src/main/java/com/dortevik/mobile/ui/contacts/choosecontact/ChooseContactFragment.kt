/*
 * Runs a contact chooser with a search field, a filtered contact list and a row of chips for the
 * chosen receivers. The state lives in an activity-scoped view model. Typing filters the list, and
 * tapping a list item or returning a contact from the picker activity adds a receiver. Closing a
 * chip removes that receiver. Each view state the view model emits redraws both the list and the
 * chips. When the fragment is declared in layout XML, onInflate reads its attributes before the
 * view exists, and the binding is usable only between onCreateView and onDestroyView.
 */
package com.dortevik.mobile.ui.contacts.choosecontact

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.chip.Chip
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.FragmentChooseContactBinding
import com.dortevik.mobile.ui.BaseFragment
import com.dortevik.mobile.ui.collectTextChanges
import com.dortevik.mobile.ui.contacts.ContactMode
import com.dortevik.mobile.ui.contacts.toBundle
import com.dortevik.mobile.ui.contacts.choosecontact.viewmodel.ChooseContactViewModel
import com.dortevik.mobile.ui.contacts.choosecontact.viewmodel.ChooseContactViewState
import com.dortevik.mobile.ui.contacts.selectcontact.SelectContactsActivity
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.utilities.SystemUtils

class ChooseContactFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so it outlives this fragment's view and keeps the receivers
     * when the view is recreated.
     */
    private val viewModel: ChooseContactViewModel by activityViewModels()
    private var _binding: FragmentChooseContactBinding? = null
    /**
     * Throws IllegalStateException if used before onCreateView or after onDestroyView.
     */
    private val binding: FragmentChooseContactBinding
        get() = checkNotNull(_binding)

    private lateinit var contactsAdapter: ChooseContactsAdapter
    private var requestFocus = false
    /**
     * These defaults stay in effect when the fragment is not inflated from XML or an attribute is
     * missing.
     */
    private var maxRecipients = MAX_RECIPIENTS_NUMBER
    private var typeContacts = ChooseContactMode.DEFAULT

    companion object {
        private const val SEPARATOR = ";"
        const val MAX_RECIPIENTS_NUMBER = 25
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentChooseContactBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Called only for XML-declared fragments, ahead of onCreateView, so these fields are set
     * before the view code reads them.
     */
    override fun onInflate(context: Context, attrs: AttributeSet, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)
        val obtain = context.obtainStyledAttributes(attrs, R.styleable.ChooseContactFragment)

        // styleable indices: 0 max recipients, 1 request focus, 2 contacts type
        maxRecipients = obtain.getInt(0, MAX_RECIPIENTS_NUMBER)
        // An unknown integer falls back to DEFAULT through fromInt.
        typeContacts = ChooseContactMode.fromInt(obtain.getInt(2, ChooseContactMode.DEFAULT.type))
        requestFocus = obtain.getBoolean(1, false)
        obtain.recycle()

        // Passes the mode to the view model once, at inflation time.
        viewModel.setContactsType(typeContacts)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            contactSearchView.collectTextChanges(viewLifecycleOwner) { text ->
                if (text == null || text.contains(SEPARATOR)) return@collectTextChanges
                viewModel.filterEntered(text.toString())
            }

            if (requestFocus) {
                // The post defers the call until the view is attached, so the keyboard has a
                // window to attach to.
                contactSearchView.post { SystemUtils.showKeyboard(contactSearchView, context) }
            }

            addContactsBtn.setOnClickListener {
                startSelectContactActivity()
            }

            contactsAdapter = ChooseContactsAdapter { contact ->
                selectContact(contact)
            }
            with(recyclerView) {
                layoutManager = LinearLayoutManager(requireContext())
                setHasFixedSize(true)
                adapter = contactsAdapter
            }
        }

        // Observing with viewLifecycleOwner ends delivery at onDestroyView, so render never sees a
        // null binding.
        viewModel.viewStates().observe(viewLifecycleOwner) {
            render(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter before the binding is dropped, so the RecyclerView keeps no
        // reference to it.
        binding.recyclerView.adapter = null
        _binding = null
    }

    private fun render(viewState: ChooseContactViewState) {
        contactsAdapter.updateData(viewState.filteredContacts)
        renderReceivers(viewState.receivers)
    }

    private fun renderReceivers(receivers: List<Contact>) {
        with(binding) {
            // Chips are rebuilt from scratch on each render, so chips for removed receivers never
            // linger.
            contacts.removeAllViews()
            for (receiver in receivers) {
                val chip = LayoutInflater.from(context)
                    .inflate(R.layout.chip_contact, contacts, false) as Chip
                chip.chipIcon =
                    ContextCompat.getDrawable(requireContext(), receiver.getContactIconId())
                chip.id = ViewCompat.generateViewId()
                chip.text = receiver.getContactName(requireContext())

                // Removes the chip at once; the next render rebuilds the chips from the updated
                // receiver list anyway.
                chip.setOnCloseIconClickListener { chipView ->
                    binding.contacts.removeView(chipView)
                    viewModel.removeReceiver(receiver)
                }
                contacts.addView(chip)
            }

            // For example, 3 receivers with a maximum of 25 shows "3 / 25 " followed by the
            // Recipients string.
            recipientsNumber.text =
                "${receivers.size} / $maxRecipients " + getString(R.string.Recipients)
            recipientsNumber.setTextColor(requireContext().colorOfRecipientsCounter(receivers.size, maxRecipients))
            // When the count reaches the maximum, for example 25 of 25, the search field is hidden
            // and the add button is disabled.
            contactSearchView.visibility = if (receivers.size < maxRecipients) View.VISIBLE else View.GONE
            addContactsBtn.isEnabled = receivers.size < maxRecipients
        }
    }

    /**
     * Shared by list taps and picker results: it clears the search, then adds the contact.
     */
    private fun selectContact(contact: Contact) = with(binding) {
        contactSearchView.setText("")
        viewModel.contactSelected(contact)
    }

    private fun startSelectContactActivity() {
        // Exhaustive over all three modes, so adding a mode forces a mapping here.
        val contactType = when (typeContacts) {
            ChooseContactMode.DEFAULT -> ContactMode.DEFAULT
            ChooseContactMode.FAX -> ContactMode.FAXES
            ChooseContactMode.BULK -> ContactMode.BULK
        }
        startSelectContactActivityResult.launch(
            Intent(requireActivity(), SelectContactsActivity::class.java).apply {
                putExtras(contactType.toBundle())
                // Sends the current receivers' numbers to the picker under its extra key.
                putStringArrayListExtra(
                    "contacts_checked_list_extra",
                    viewModel.getReceiversNumbers()
                )
            }
        )
    }

    /**
     * Initialized as a property during construction, because registerForActivityResult must run
     * before the fragment is created.
     */
    private val startSelectContactActivityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // API 33 and above uses the typed getter; older versions use a safe cast, which
                // gives null for a non-Contact value.
                val contact = it.data?.let { intent ->
                    if (Build.VERSION.SDK_INT >= 33)
                        intent.getParcelableExtra(
                            "contact_extra",
                            Contact::class.java
                        )
                    else
                        intent.getParcelableExtra<Parcelable>("contact_extra") as? Contact?
                }

                // A cancelled result or a missing contact does nothing.
                contact?.let(::selectContact)
            }
        }
}
