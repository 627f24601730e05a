/*
 * Drives the screen that adds a phone number to the shared contacts list under a name. Either the
 * user picks one of a contact's numbers (SELECT_NUMBER) or types one in (ENTER_NUMBER). initialize
 * must run first: it fixes the mode and number list, suggests a name, builds the first view state
 * and starts watching edit permission. After that, the name, number and selection handlers keep
 * inputName, inputNumber and viewState in step and recompute whether Add is enabled. addClicked
 * re-validates, calls the interactor and reports the outcome through view effects.
 */
package com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts.AbilityToAddSharedContact
import com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts.AddToSharedContactsError
import com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts.EditSharedContactsInteractor
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.launch

class AddToSharedContactsViewModel : BaseViewModel<AddToSharedContactsViewState>() {

    /**
     * Stored as typed; it is trimmed only when validated or saved.
     */
    private var inputName: String = ""
    private var inputNumber: String = ""
    private var contactToShare: Contact? = null

    /**
     * Set only by initialize; reading viewMode earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var numbersData: List<NumberData>
    private lateinit var viewMode: AddToSharedContactsViewMode

    private val interactor: EditSharedContactsInteractor = EditSharedContactsInteractor()

    /**
     * Looked up from ServiceManager on every access rather than cached.
     */
    private val appConfigManager: AppConfigManager
        get() = ServiceManager.getInstance().getManagerV2(
            "app_config_manager"
        ) as AppConfigManager

    /**
     * Null when the app config or its country is absent.
     */
    fun getCountryCode(): String? {
        return appConfigManager.appConfig?.country?.countryKey
    }

    fun initialize(
        mode: AddToSharedContactsViewMode,
        numbers: List<NumberData>?,
        contact: Contact?
    ) {
        viewMode = mode
        numbersData = numbers ?: emptyList()

        contactToShare = contact
        // Blank when there is no contact, or when the contact is Anonymous or Unknown.
        inputName = contact?.let { getSuggestedName(it) } ?: ""

        val numberVOs = prepareNumberVOList(
            viewMode = viewMode,
            numbers = numbersData,
            preSelectedNumber = findPreSelectedNumber(viewMode, numbersData)
        )

        val inputNameError = checkInputNameErrors(inputName)

        // isAddEnabled receives the new list and false explicitly rather than reading viewState,
        // which is assigned only below.
        val initialState = AddToSharedContactsViewState(
            nameLabelType = getNameLabelType(viewMode, inputName),
            inputNameError = inputNameError,
            isNameHelperTextEnabled = getNameHelperTextEnabled(viewMode, inputName, inputNameError),
            inputNumberError = null,
            isEnterNumberVisible = getEnterNumberVisible(viewMode),
            numbers = numberVOs,
            isAddEnabled = isAddEnabled(numberVOs, false),
            isProcessing = false
        )
        viewState = initialState

        // Each call launches another collector, so calling initialize twice leaves two running.
        collectCanEditSharedContacts()
    }

    /**
     * Recomputed from the stored contact each time, and null when there is no suggestion.
     */
    fun getSuggestedSharedContactName(): String? {
        return contactToShare?.let { getSuggestedName(it) }
    }

    /**
     * Only the error and Add flag change; nameLabelType and isNameHelperTextEnabled keep their
     * values from initialize.
     */
    fun nameChanged(name: String) {
        inputName = name
        val inputNameErrors = checkInputNameErrors(name)

        viewState = viewState.copy(
            inputNameError = inputNameErrors,
            isAddEnabled = isAddEnabled(viewState.numbers),
        )
    }

    /**
     * Eligibility is checked on every keystroke. isAddEnabled() reads inputNumber in ENTER_NUMBER
     * mode, and Add also requires that no share error is returned.
     */
    fun numberChanged(number: String) {
        inputNumber = number
        val inputNumberError = checkCanBeShared(number)

        viewState = viewState.copy(
            inputNumberError = inputNumberError,
            isAddEnabled = isAddEnabled() && inputNumberError == null,
        )
    }

    /**
     * Single-select: the tapped row becomes selected and other enabled rows are cleared, while
     * disabled rows keep their flag. For example, with [shared (selected, disabled), A, B],
     * tapping 2 gives [shared selected, A off, B on]. getSelectedNumber skips disabled rows, so a
     * tapped disabled row is never picked.
     */
    fun toggleSelectedState(position: Int) {
        val numbers = viewState.numbers.mapIndexed { i, it ->
            if (i == position) {
                // Toggle(set true) selected item
                it.copy(isSelected = true)
            } else {
                // De-Select previously selected item
                if (it.isEnabled) {
                    it.copy(isSelected = false)
                } else {
                    it
                }
            }
        }

        viewState = viewState.copy(
            numbers = numbers,
            isAddEnabled = isAddEnabled(numbers),
        )
    }

    fun addClicked() {
        // The trimmed name is used both for validation and for saving.
        val name = inputName.trim()
        val number = getSelectedNumber()

        // These guards repeat isAddEnabled's conditions, so reaching them means the button state
        // and the inputs disagree.
        if (name.isBlank() || number.isNullOrBlank()) {
            ASLog.e("$LOG_TAG addClicked: Add option should be disabled")
            return
        }
        if (checkInputNameErrors(name) != null) {
            ASLog.e("$LOG_TAG addClicked: Add option should be disabled")
            return
        }

        // In SELECT_NUMBER mode this is the first eligibility check for the chosen number. The
        // error is sent as a one-off effect, not stored in state.
        val numberCanBeShared = checkCanBeShared(number)
        if (numberCanBeShared != null) {
            setViewEffect(AddToSharedContactsViewEffect.ShowSelectNumberErrorViewEffect(numberCanBeShared))
            return
        }

        // Add option is enabled, add number to Shared list
        viewModelScope.launch {
            // Set before the suspending call so a second tap finds Add disabled, since
            // isAddEnabled returns false while processing.
            viewState = viewState.copy(
                isAddEnabled = false,
                isProcessing = true
            )

            when (interactor.addNumberToSharedContacts(number = number, contactName = name)) {
                is Result.Failure -> {
                    // isProcessing = false is passed explicitly because the copy arguments are
                    // evaluated while viewState still holds true.
                    viewState = viewState.copy(
                        isAddEnabled = isAddEnabled(isProcessing = false),
                        isProcessing = false,
                    )
                    setViewEffect(AddToSharedContactsViewEffect.ShowCommonErrorEffect)
                }

                is Result.Success -> {
                    // State is left as processing because the screen closes with the cleaned
                    // number.
                    setViewEffect(AddToSharedContactsViewEffect.SetResultNumberAndCloseEffect(number))
                }
            }
        }
    }

    /**
     * Any false emission closes the screen, and true emissions are ignored.
     */
    private fun collectCanEditSharedContacts() {
        viewModelScope.launch {
            interactor.canEditSharedContacts.collect { allowed ->
                if (!allowed) {
                    // User isn't allowed to make changes in shared contacts -> exit screen
                    setViewEffect(AddToSharedContactsViewEffect.CloseScreenViewEffect)
                }
            }
        }
    }

    /**
     * The optional list lets callers test a selection before it is written to viewState. The
     * result keeps only digits, +, # and *; for example "+1 (555) 010-2000" becomes
     * "+15550102000". Input with none of those characters becomes "", which callers treat as
     * blank.
     */
    private fun getSelectedNumber(numbers: List<NumberVO>? = null): String? {
        val number = when (viewMode) {
            AddToSharedContactsViewMode.SELECT_NUMBER -> {
                (numbers ?: viewState.numbers)
                    .firstOrNull { it.isSelected && it.isEnabled }
                    ?.numberData?.number
            }

            AddToSharedContactsViewMode.ENTER_NUMBER -> {
                inputNumber.takeIf { it.isNotBlank() }
            }
        }

        return number?.replace("[^+#*0-9]".toRegex(), "")
    }

    /**
     * Null arguments fall back to viewState. The result is true only when not processing, the name
     * is non-blank and not already used, and the cleaned selected number is non-blank.
     */
    private fun isAddEnabled(numbers: List<NumberVO>? = null, isProcessing: Boolean? = null): Boolean {
        val checkIsProcessing = isProcessing ?: viewState.isProcessing
        if (checkIsProcessing) {
            return false
        }

        val selectedNumber = getSelectedNumber(numbers)

        val newName = inputName.takeIf { it.isNotBlank() }
        val newNumber = selectedNumber.takeIf { it.isNullOrBlank().not() }

        val isInputNameCorrect = newName?.let { checkInputNameErrors(it) == null } ?: false
        val isNumberExist = newNumber != null

        return isNumberExist && isInputNameCorrect
    }

    /**
     * Allowed maps to null and NotAllowed to its error. A Failure result also maps to null, so a
     * failed lookup does not block sharing here.
     */
    private fun checkCanBeShared(number: String): AddToSharedContactsError? {
        val result = interactor.canBeShared(number)
        return (if (result is Result.Success) result.data else null)?.let { canBeShared ->
            when (canBeShared) {
                AbilityToAddSharedContact.Allowed -> null
                is AbilityToAddSharedContact.NotAllowed -> canBeShared.error
            }
        }
    }

    /**
     * The name is trimmed before lookup, so " Ann " and "Ann" give the same result.
     */
    private fun checkInputNameErrors(name: String): InputNameError? {
        return if (interactor.isSharedContactName(name.trim())) {
            InputNameError.ALREADY_USED
        } else {
            null
        }
    }

    /**
     * Already shared numbers appear selected but disabled, blocked numbers appear disabled, and
     * the pre-selected number starts selected.
     */
    private fun prepareNumberVOList(
        viewMode: AddToSharedContactsViewMode,
        numbers: List<NumberData>,
        preSelectedNumber: NumberData?
    ): List<NumberVO> {
        return when (viewMode) {
            AddToSharedContactsViewMode.SELECT_NUMBER -> {
                numbers.map { numberData ->
                    NumberVO(
                        numberData = numberData,
                        isSelected = numberData.isSharedNumber || (numberData == preSelectedNumber),
                        isEnabled = !numberData.isBlockedNumber && !numberData.isSharedNumber
                    )
                }
            }

            AddToSharedContactsViewMode.ENTER_NUMBER -> emptyList()
        }
    }

    /**
     * A number is pre-selected only when exactly one is neither shared nor blocked; zero or
     * several candidates give null.
     */
    private fun findPreSelectedNumber(
        viewMode: AddToSharedContactsViewMode,
        numbers: List<NumberData>
    ): NumberData? {
        return when (viewMode) {
            AddToSharedContactsViewMode.SELECT_NUMBER -> {
                numbers
                    .filter { !it.isSharedNumber && !it.isBlockedNumber }
                    .singleOrNull()
            }

            AddToSharedContactsViewMode.ENTER_NUMBER -> null
        }
    }

    /**
     * NAME_IN_SHARED_LIST is used only in SELECT_NUMBER mode with a non-blank suggested name.
     */
    private fun getNameLabelType(
        viewMode: AddToSharedContactsViewMode,
        inputName: String,
    ): NameLabelType {
        return if (viewMode == AddToSharedContactsViewMode.ENTER_NUMBER) {
            NameLabelType.ENTER_NAME
        } else if (inputName.isBlank()) {
            NameLabelType.ENTER_NAME
        } else {
            NameLabelType.NAME_IN_SHARED_LIST
        }
    }

    /**
     * Shown only in SELECT_NUMBER mode when a suggested name exists and is not already used.
     */
    private fun getNameHelperTextEnabled(
        viewMode: AddToSharedContactsViewMode,
        inputName: String,
        inputNameError: InputNameError?,
    ): Boolean {
        return viewMode == AddToSharedContactsViewMode.SELECT_NUMBER
            && inputName.isNotBlank()
            && inputNameError == null
    }

    private fun getEnterNumberVisible(
        viewMode: AddToSharedContactsViewMode,
    ): Boolean {
        return viewMode == AddToSharedContactsViewMode.ENTER_NUMBER
    }

    /**
     * Business contacts use getDisplayName, while Anonymous and Unknown contacts give no
     * suggestion.
     */
    private fun getSuggestedName(contact: Contact): String? {
        return when (contact) {
            is Contact.Personal -> contact.name
            is Contact.Extension -> contact.name
            is Contact.Shared -> contact.name
            is Contact.Remote -> contact.name
            is Contact.Business -> contact.getDisplayName()
            is Contact.Anonymous, is Contact.Unknown -> null
        }
    }
}

/**
 * File-private prefix for every log message in this view model.
 */
private const val LOG_TAG = "AddToSharedContactsViewModel:"
