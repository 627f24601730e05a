/*
 * Runs the screen that adds a number to the shared contacts, with a contact name and a number that
 * is typed in or picked from a list. onCreate reads a view mode, an optional list of numbers and
 * an optional contact from the intent and passes them to the view model. It then builds the
 * toolbar, the number list and the input fields, and observes the view model. Every text change,
 * list tap and press of the add item goes to the view model. The screen redraws from the states it
 * emits and acts on one-shot effects, which can show an error, close the screen, or return the
 * chosen number to the caller.
 */
package com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.view

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.textfield.TextInputLayout
import com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts.AddToSharedContactsError
import com.dortevik.android.asl.models.Contact
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.ActivityAddToSharedContactsBinding
import com.dortevik.mobile.ui.BaseActivity
import com.dortevik.mobile.ui.views.common.ErrorSnackbar
import com.dortevik.mobile.utilities.PhoneNumberFormattingTextWatcher
import com.dortevik.mobile.utilities.SystemUtils
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel.AddToSharedContactsViewEffect
import com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel.AddToSharedContactsViewMode
import com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel.AddToSharedContactsViewModel
import com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel.AddToSharedContactsViewState
import com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel.InputNameError
import com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel.NameLabelType
import com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel.NumberVO

class AddToSharedContactsActivity : BaseActivity() {

    companion object {
        private const val LOG_TAG = "AddToSharedContactsActivity:"

        // Intent extras
        private const val EXTRA_VIEW_MODE        = "extra_view_mode"
        private const val EXTRA_NUMBERS_DATA     = "extra_numbers_data"
        private const val EXTRA_CONTACT          = "extra_contact"
        /**
         * Public key of the string extra in the result intent, set only together with RESULT_OK
         * when the view model returns a chosen number.
         */
        const              val EXTRA_RESULT_ADDED_NUMBER = "extra_result_added_number"

        /**
         * Use this method to get the correct [Intent] to start this Activity.
         */
        @JvmStatic
        fun newIntent(
                context: Context,
                viewMode: AddToSharedContactsViewMode,
                numbersData: List<NumberData>? = null,
                contact: Contact? = null
        ): Intent {
            val intent = Intent(context, AddToSharedContactsActivity::class.java)
            // The mode is read back with getSerializableExtra, so it must travel as a Serializable
            // extra; onCreate fails if it is missing.
            intent.putExtra(EXTRA_VIEW_MODE, viewMode)
            intent.putExtra(EXTRA_CONTACT, contact)
            // putParcelableArrayListExtra takes an ArrayList, so the list is copied into one; a
            // null list stays null, and onCreate then passes null numbers on.
            intent.putParcelableArrayListExtra(EXTRA_NUMBERS_DATA, if (numbersData != null) ArrayList(numbersData) else null)
            return intent
        }
    }

    /**
     * Class members
     */
    private val viewModel: AddToSharedContactsViewModel by viewModels()
    /**
     * Assigned at the start of onCreate, before any render or effect can reach it.
     */
    private lateinit var binding: ActivityAddToSharedContactsBinding

    // Adapter for the numbersRecyclerView
    private lateinit var numbersAdapter: SharedNumbersAdapter

    // Store menu item property for later render
    private var addMenuItem: MenuItem? = null

    /**
     * Activity lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bind to the Activity UI.
        binding = ActivityAddToSharedContactsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Initialize viewModel
        val viewMode          = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and later use the typed getters, older versions use the deprecated untyped
            // ones; the trailing !! makes a missing or wrongly typed mode throw.
            intent.getSerializableExtra(EXTRA_VIEW_MODE, AddToSharedContactsViewMode::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(EXTRA_VIEW_MODE) as? AddToSharedContactsViewMode
        }!!
        // Copied into a read-only list; null when the caller passed no numbers.
        val numbersData: List<NumberData>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableArrayListExtra(EXTRA_NUMBERS_DATA, NumberData::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableArrayListExtra<NumberData>(EXTRA_NUMBERS_DATA)
        }?.toList()

        val contact          = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(EXTRA_CONTACT, Contact::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Contact>(EXTRA_CONTACT) as? Contact
        }
        // Must run before getSuggestedSharedContactName and before the observers are attached,
        // because both read state that this call sets up.
        viewModel.initialize(
                mode          = viewMode,
                numbers       = numbersData,
                contact       = contact
        )

        // Suggested contact name
        val suggestedSharedContactName = viewModel.getSuggestedSharedContactName()

        // Initialize the ui
        initToolbar(suggestedSharedContactName)
        // The adapter has to exist before the state observer is attached, because render calls
        // numbersAdapter.updateData and the lateinit field would throw if it were unset.
        initNumbersRecyclerView()
        initInputViews(suggestedSharedContactName)

        // View states
        viewModel.viewStates().observe(this, { render(it) })
        // Effects come in untyped and are cast here, so the view model must emit only
        // AddToSharedContactsViewEffect instances.
        viewModel.viewEffects().observe(this, { renderEffects(it as AddToSharedContactsViewEffect) })
    }

    /**
     * Setup toolbar menu and handling.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)

        val menuHolder = menu.findItem(R.id.menu_add)
        // Requires the view model to already hold a state when the menu is built; the !! throws
        // otherwise.
        val viewState = viewModel.viewStates().value!!
        // Starts the item with the current enabled flag. Later changes arrive through
        // renderAddMenuItem once addMenuItem is stored.
        menuHolder.isEnabled = viewState.isAddEnabled

        addMenuItem = menuHolder
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The Up arrow hides the keyboard and goes back, then falls through to the super call
            // for its return value.
            android.R.id.home -> {
                hideKeyboard()
                onBackPressed()
            }
            R.id.menu_add -> {
                hideKeyboard()
                // The outcome comes back later as a view effect or a new state, not from this
                // call.
                viewModel.addClicked()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    //-- Rendering

    /**
     * Render the given [viewState] on the appropriate views.
     */
    private fun render(viewState: AddToSharedContactsViewState) {
        renderNameViews(
                nameLabelType = viewState.nameLabelType,
                error = viewState.inputNameError,
                isNameHelperTextEnabled = viewState.isNameHelperTextEnabled)
        renderEnterNumberViews(
                isVisible = viewState.isEnterNumberVisible,
                error = viewState.inputNumberError)
        renderSelectNumbersViews(viewState.numbers)
        renderProgressBar(viewState.isProcessing)
        renderAddMenuItem(viewState.isAddEnabled)
    }

    private fun renderNameViews(nameLabelType: NameLabelType, error: InputNameError?,
                                isNameHelperTextEnabled: Boolean) {
        binding.enterNameLabel.text = getLabelText(nameLabelType)
        // A null error maps to a null message, which clears the layout's error.
        renderInputError(binding.nameInputLayout, error?.let { getErrorMessage(it) })
        binding.nameInputLayout.isHelperTextEnabled = isNameHelperTextEnabled
    }

    private fun renderEnterNumberViews(isVisible: Boolean, error: AddToSharedContactsError?) {
        binding.enterNumberLabel.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.numberInputLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
        // The error is set only while the field is shown, so a hidden field keeps whatever error
        // it last displayed.
        if (isVisible) {
            renderInputError(binding.numberInputLayout, error?.let { getErrorMessage(it) })
        }
    }

    private fun renderSelectNumbersViews(numbers: List<NumberVO>) {
        val isEmpty = numbers.isEmpty()
        binding.selectNumbersLabel.visibility = if (isEmpty) View.GONE else View.VISIBLE
        binding.cardviewNumbers.visibility = if (isEmpty) View.GONE else View.VISIBLE

        if (!isEmpty) {
            numbersAdapter.updateData(numbers)
            // With exactly one number the label reads as a plain heading; with two or more it asks
            // the user to select one.
            binding.selectNumbersLabel.setText(if (numbers.size == 1) R.string.Number else R.string.SelectANumber)
        }
    }

    private fun renderProgressBar(isVisible: Boolean) {
        binding.progressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun renderAddMenuItem(isEnabled: Boolean) {
        // The menu may not have been created yet
        addMenuItem?.isEnabled = isEnabled
    }

    //-- Shared utils

    private fun getLabelText(nameLabelType: NameLabelType): String {
        val resId = when (nameLabelType) {
            NameLabelType.ENTER_NAME -> R.string.EnterTheName
            NameLabelType.NAME_IN_SHARED_LIST -> R.string.AddToSharedContactsNameInSharedListLabel
        }
        return getString(resId)
    }

    private fun renderInputError(textInputLayout: TextInputLayout, inputError: String?) {
        // A null message clears the error. A message is set only when it differs from the current
        // text, so repeated renders of the same error leave the layout as it is.
        if (inputError == null) {
            textInputLayout.error = null
        } else if (inputError != textInputLayout.error.toString()) {
            textInputLayout.error = inputError
        }
        textInputLayout.invalidate()
    }

    //-- Effects

    /**
     * Render the given one-shot [effect].
     */
    private fun renderEffects(effect: AddToSharedContactsViewEffect) {
        // Maps each effect to a single action: a snackbar, returning a result, closing, or a
        // generic server error snackbar.
        when (effect) {
            is AddToSharedContactsViewEffect.ShowSelectNumberErrorViewEffect
                -> showError(effect.error)
            is AddToSharedContactsViewEffect.SetResultNumberAndCloseEffect
                -> setResultNumberAndClose(effect.selectedNumber)
            AddToSharedContactsViewEffect.CloseScreenViewEffect
                -> closeScreen()
            AddToSharedContactsViewEffect.ShowCommonErrorEffect
                -> showCommonError()
        }
    }

    private fun showError(error: AddToSharedContactsError) {
        val errorMessage = getErrorMessage(error)
        // The snackbar is anchored to the root view and tagged with LOG_TAG.
        ErrorSnackbar.show(binding.root, errorMessage, LOG_TAG)
    }

    /**
     * Sets RESULT_OK with the number under EXTRA_RESULT_ADDED_NUMBER, then finishes, so the caller
     * gets the result as the screen closes.
     */
    private fun setResultNumberAndClose(number: String) {
        val resultInt = Intent()
        resultInt.putExtra(EXTRA_RESULT_ADDED_NUMBER, number)
        setResult(RESULT_OK, resultInt)
        closeScreen()
    }

    private fun closeScreen() {
        finish()
    }

    private fun showCommonError() {
        ErrorSnackbar.show(binding.root, getString(R.string.CommonServerError), LOG_TAG)
    }

    //-- Errors

    private fun getErrorMessage(error: AddToSharedContactsError): String {
        // Each number error maps to its own string resource; the same mapping serves the snackbar
        // and the inline number field error.
        val errorResId = when (error) {
            AddToSharedContactsError.COMPANY_NUMBER_ERROR -> R.string.AddToSharedContactsNumberErrorCompany
            AddToSharedContactsError.BLOCKED_NUMBER_ERROR -> R.string.AddToSharedContactsNumberErrorBlocked
            AddToSharedContactsError.ALREADY_SHARED_ERROR -> R.string.AddToSharedContactsNumberErrorShared
        }
        return getString(errorResId)
    }

    private fun getErrorMessage(error: InputNameError): String {
        return when (error) {
            InputNameError.ALREADY_USED -> getString(R.string.NameAlreadyExist)
        }
    }

    //-- UI Initialize

    private fun initToolbar(contactName: String?) {
        val toolbar = binding.contactToolbar.toolbar
        // The fixed title names the action, and the subtitle shows the suggested name, which is
        // left empty when null.
        toolbar.title = getString(R.string.AddToShared)
        toolbar.subtitle = contactName
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun initInputViews(contactName: String?) {
        // The text is set before the watcher is attached, so the suggested name is not sent back
        // through nameChanged; a missing suggestion shows an empty field.
        binding.nameEditText.setText(contactName ?: "")
        binding.nameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.nameChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Ignore
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Ignore
            }
        })

        // Number field data
        binding.numberEditText.addTextChangedListener(object
            : PhoneNumberFormattingTextWatcher(viewModel.getCountryCode(),
                resources.getInteger(R.integer.edit_text_number_max_length), false) {
            // The super call formats the text first, using the view model's country code and the
            // configured maximum length, so the view model receives the formatted string.
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                viewModel.numberChanged(s.toString())
            }
        })
    }

    private fun initNumbersRecyclerView() {
        with(binding.recyclerViewNumbers) {
            setHasFixedSize(true)
            // Vertical scrolling is turned off, so the list does not scroll by itself inside its
            // card.
            layoutManager = object : LinearLayoutManager(this@AddToSharedContactsActivity) {
                override fun canScrollVertically(): Boolean = false
            }
            // The adapter reports the tapped position. The selection change made by the view model
            // reaches the list through render and updateData.
            numbersAdapter = SharedNumbersAdapter { position: Int -> viewModel.toggleSelectedState(position) }
            adapter = numbersAdapter
        }
    }

    /**
     * Hide the keyboard if it is being shown.
     */
    private fun hideKeyboard() {
        // With no focused view there is no window token to use, so nothing is hidden.
        currentFocus?.let {
            SystemUtils.hideKeyboard(it.windowToken, applicationContext)
        }
    }

}
