/*
 * Runs the screen for creating or editing a business contact as a loop between views and
 * ModifyBusinessContactViewModel. Each text field, phone row and email row reports its edits to
 * the view model as a ModifyBusinessContactAction. The view model answers with view states, which
 * are written back into the same fields and lists, and with one-off view effects that drive the
 * progress dialog, error messages and closing the screen. The contact id arrives as an intent
 * extra and is passed to the view model's initialize. Whether the screen then shows create or edit
 * mode is read back from isNewContact(), which sets both the title and the remove button.
 */
package com.dortevik.mobile.ui.contacts.business.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.view.isVisible
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ActivityCreateContactBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.DialogsHelper
import com.dortevik.mobile.ui.MaterialDialogFragment
import com.dortevik.mobile.ui.contacts.business.viewmodel.CreateBusinessContactViewState
import com.dortevik.mobile.ui.contacts.business.viewmodel.ModifyBusinessContactAction
import com.dortevik.mobile.ui.contacts.business.viewmodel.ModifyBusinessContactViewEffect
import com.dortevik.mobile.ui.contacts.business.viewmodel.ModifyBusinessContactViewModel
import com.dortevik.mobile.ui.views.common.ErrorSnackbar
import com.dortevik.mobile.utilities.SystemUtils
import kotlin.jvm.JvmStatic

class ModifyBusinessContactsActivity : BaseActivity() {

    /**
     * Backing field for the binding, set in onCreate and cleared in onDestroy, so reading binding
     * before inflation or after destruction throws a NullPointerException.
     */
    private var _binding: ActivityCreateContactBinding? = null
    private val binding get() = _binding!!
    private val viewModel: ModifyBusinessContactViewModel by viewModels()
    /**
     * Holds the current progress dialog so that a later effect can dismiss it, or a new one can
     * replace it.
     */
    private var progressDialog: MaterialDialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _binding = ActivityCreateContactBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The adapters are attached here, before the observers are registered, because
        // renderViewState casts numberViews.adapter and emailViews.adapter and would fail on a
        // missing adapter.
        initToolbar()
        initInputs()
        initNumbers()
        initEmails()

        binding.removeContact.setOnClickListener { viewModel.handle(ModifyBusinessContactAction.RemoveContactClickedAction) }

        viewModel.viewStates().observe(this) { renderViewState(it) }
        // Effects are cast to the concrete sealed type so that renderEffects can match on its
        // subclasses.
        viewModel.viewEffects().observe(this) { renderEffects(it as ModifyBusinessContactViewEffect) }

        initViewModel(intent)
    }

    /**
     * A new intent re-initializes the same view model with the new intent's id, and refreshes the
     * remove button and title to match.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initViewModel(intent)
    }

    private fun initViewModel(intent: Intent) {
        val contactId = intent.getStringExtra(EXTRA_CONTACT_ID)
        viewModel.initialize(contactId)
        // Removing only makes sense for an existing contact, so the button is hidden whenever the
        // view model reports a new one.
        binding.removeContact.isVisible = viewModel.isNewContact().not()
        setTitle()
    }

    private fun setTitle() {
        val title = if (viewModel.isNewContact()) {
            getString(R.string.create_business_contact)
        } else {
            getString(R.string.edit_business_contact)
        }
        setTitle(title)
    }

    /**
     * Pushes every field of the state into the views and hands the phone and email lists to their
     * adapters to diff.
     */
    private fun renderViewState(viewState: CreateBusinessContactViewState) {
        with (binding) {
            firstnameEditText.updateTextIfChanged(viewState.info.firstName)
            lastnameEditText.updateTextIfChanged(viewState.info.lastName)
            companyEditText.updateTextIfChanged(viewState.info.company)
            departmentEditText.updateTextIfChanged(viewState.info.department)
            jobEditText.updateTextIfChanged(viewState.info.jobTitle)
            addressEditText.updateTextIfChanged(viewState.info.addresses)
            notesEditText.updateTextIfChanged(viewState.info.notes)
            (numberViews.adapter as BusinessContactItemsAdapter).submitList(viewState.numbers)
            (emailViews.adapter as BusinessContactItemsAdapter).submitList(viewState.emails)
        }
    }

    /**
     * Skipping equal text breaks a feedback loop: setText fires afterTextChanged, which sends an
     * action, which produces a new state. For example, typing "Ann" sends "Ann", the state comes
     * back as "Ann", and the field is left alone, keeping the cursor in place. A null value never
     * equals the field's string, so null always reaches setText.
     */
    private fun EditText.updateTextIfChanged(newText: String?) {
        if (text.toString() != newText)
            setText(newText)
    }

    private fun renderEffects(viewEffect: ModifyBusinessContactViewEffect) {
        // Every effect except the progress effect first closes any open spinner, so success and
        // failure messages never appear under a stale progress dialog.
        if (viewEffect !is ModifyBusinessContactViewEffect.ShowProgressViewEffect) {
            cancelProgressDialog()
        }

        when (viewEffect) {
            is ModifyBusinessContactViewEffect.SendContactFailureViewEffect -> {
                DialogsHelper.showErrorDialog(
                    activity = this,
                    title = getString(R.string.ErrorTitle),
                    errorMessage = getString(R.string.ErrorTitle)
                )
            }
            is ModifyBusinessContactViewEffect.SendContactSuccessViewEffect -> {
                // The view model decides which wording applies: a generic added message for new
                // contacts, or a saved message that includes the contact's name for existing ones.
                val message = if (viewEffect.isNewContact) {
                    getString(R.string.NotifyAddToBusinessContacts)
                } else {
                    getString(R.string.business_contact_saved, viewEffect.name)
                }

                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                // The screen closes right after the toast, and the toast outlives the activity
                // because it is shown with this context before finish.
                finish()
            }
            is ModifyBusinessContactViewEffect.AddContactErrorViewEffect -> {
                ErrorSnackbar.show(binding.root, getString(viewEffect.errorStringRes), LOG_TAG)
            }
            // Repeated progress effects replace the dialog rather than stacking dialogs, because
            // showProgressDialog dismisses the old one first.
            ModifyBusinessContactViewEffect.ShowProgressViewEffect -> showProgressDialog()
            ModifyBusinessContactViewEffect.RemoveContactSuccessViewEffect -> finish()
            ModifyBusinessContactViewEffect.RemoveContactFailureViewEffect -> {
                ErrorSnackbar.show(binding.root, getString(R.string.FailedRemoveBusinessContact), LOG_TAG)
            }
        }
    }

    private fun showProgressDialog() {
        // Dismissing before reassigning ensures that at most one progress dialog is tracked and
        // shown at a time.
        progressDialog?.dismiss()
        progressDialog = MaterialDialogFragment.createProgressDialog(
            this, null, getString(R.string.Waiting),
            getColor(R.color.cellular_verification_progress)
        )
        progressDialog?.show(supportFragmentManager)
    }

    private fun cancelProgressDialog() {
        // dismissAllowingStateLoss can run after the activity state has been saved without
        // throwing, since effects may arrive while the activity is in the background.
        progressDialog?.dismissAllowingStateLoss()
    }

    private fun initToolbar() {
        val toolbarBinding = binding.contactToolbar
        setSupportActionBar(toolbarBinding.toolbar)

        // The Up arrow this enables arrives in onOptionsItemSelected as android.R.id.home.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Each watcher forwards the whole current text after every change, and only afterTextChanged
     * does anything. Combined with updateTextIfChanged, the view model's state stays the single
     * source of the field values.
     */
    private fun initInputs() = with(binding) {
        firstnameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.handle(ModifyBusinessContactAction.NameTextChangedAction(s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        lastnameEditText.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                viewModel.handle(ModifyBusinessContactAction.LastNameTextChangedAction(s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        companyEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.handle(ModifyBusinessContactAction.CompanyTextChangedAction(s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        jobEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.handle(ModifyBusinessContactAction.JobTitleTextChangedAction(s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        departmentEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.handle(ModifyBusinessContactAction.DepartmentTextChangedAction(s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        addressEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.handle(ModifyBusinessContactAction.AddressesTextChangedAction(s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        notesEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.handle(ModifyBusinessContactAction.NotesTextChangedAction(s.toString()))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
    }

    /**
     * The phone adapter receives the view model's country code, and its callbacks report the row
     * position with the new label or number. Adding a row only sends an action; the new row
     * appears when the next state's list is submitted.
     */
    private fun initNumbers() = with(binding) {
        val adapter = BusinessContactItemsAdapter(
            type = BusinessContactItemsAdapter.Type.Phone,
            countryCode = viewModel.countyCode,
            onChangeLabel = { position: Int, newLabel: String ->
                viewModel.handle(ModifyBusinessContactAction.PhoneLabelChangedAction(position, newLabel))
            },
            onChangeContactData = { position: Int, newData: String ->
                viewModel.handle(ModifyBusinessContactAction.PhoneDataChangedAction(position, newData))
            },
            onRemoveItem = {
                viewModel.handle(ModifyBusinessContactAction.RemovePhoneButtonClickedAction(it))
            }
        )
        numberViews.adapter = adapter

        addPhoneButton
            .setOnClickListener {
                viewModel.handle(ModifyBusinessContactAction.AddPhoneButtonClickedAction)
            }
    }

    /**
     * The email adapter is built the same way as the phone adapter but without a country code. Its
     * row edits and removals map to the email actions.
     */
    private fun initEmails() = with(binding) {
        val adapter = BusinessContactItemsAdapter(
            type = BusinessContactItemsAdapter.Type.Email,
            onChangeLabel = { position: Int, newLabel: String ->
                viewModel.handle(ModifyBusinessContactAction.EmailLabelChangedAction(position, newLabel))
            },
            onChangeContactData = { position: Int, newData: String ->
                viewModel.handle(ModifyBusinessContactAction.EmailDataChangedAction(position, newData))
            },
            onRemoveItem = {
                viewModel.handle(ModifyBusinessContactAction.RemoveEmailButtonClickedAction(it))
            }
        )
        emailViews.adapter = adapter

        addEmail.setOnClickListener {
            viewModel.handle(ModifyBusinessContactAction.AddEmailButtonClickedAction)
        }
    }

    /**
     * Hiding the keyboard needs the window token of the focused view, so nothing happens when no
     * view has focus.
     */
    private fun hideKeyboard() {
        currentFocus?.also {
            val binder: IBinder = it.windowToken
            SystemUtils.hideKeyboard(binder, applicationContext)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        return true
    }

    /**
     * Home hides the keyboard and navigates back, then still falls through to return super's
     * result. Done is consumed here by returning true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                hideKeyboard()
                currentFocus?.clearFocus()
                onBackPressed()
            }

            R.id.menu_done -> {
                hideKeyboard()
                // Clearing focus before saving makes sure the last edit in the focused field has
                // already been sent as an action before the save request follows it.
                currentFocus?.clearFocus()

                // The save outcome is not returned here; it comes back as progress, success or
                // failure effects through renderEffects.
                viewModel.handle(ModifyBusinessContactAction.DoneMenuItemClickedAction)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // The binding is released before super.onDestroy so that the destroyed view hierarchy is
        // not kept alive by the activity.
        _binding = null
        super.onDestroy()
    }

    companion object {
        private const val LOG_TAG = "EditBusinessContactsActivity"
        private const val EXTRA_CONTACT_ID = "extra_contact_id"

        @JvmStatic
        fun newIntent(
            context: Context,
            contactId: String? = null
        ) = Intent(context, ModifyBusinessContactsActivity::class.java).apply {
            putExtra(EXTRA_CONTACT_ID, contactId)
        }
    }
}
