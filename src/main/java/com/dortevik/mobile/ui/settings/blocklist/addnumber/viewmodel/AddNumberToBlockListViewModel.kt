/*
 * Validates a number the user types for the block list and reports the outcome through view state
 * and effects. Each edit is cleaned, checked with BlockListInteractor.canBeBlocked and turned into
 * an error and a Done flag. Pressing Done rechecks the input and emits the number. A coroutine
 * started at construction closes the screen whenever editing the list is not allowed.
 */
package com.dortevik.mobile.ui.settings.blocklist.addnumber.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.blocklists.domain.interactor.AbilityToBlock
import com.dortevik.android.asl.blocklists.domain.interactor.AddToBlockListError
import com.dortevik.android.asl.blocklists.domain.interactor.BlockListInteractor
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.mobile.viewmodelutils.BaseViewModel

import kotlinx.coroutines.launch

class AddNumberToBlockListViewModel : BaseViewModel<AddNumberToBlockListViewState>() {
    private val blockListInteractor = BlockListInteractor()
    /**
     * Fetched from ServiceManager on each access; the cast throws if another type is registered
     * under that key.
     */
    private val appConfigManager: AppConfigManager
        get() = ServiceManager.getInstance().getManagerV2(
            "app_config_manager"
        ) as AppConfigManager

    fun getCountryCode(): String? = appConfigManager.appConfig?.country?.countryKey

    init {
        setViewState(
            AddNumberToBlockListViewState(
                error = null,
                isDoneEnabled = false
            )
        )
        // Starts at construction, so a list that cannot be edited closes the screen before any
        // input.
        collectCanEditBlockList()
    }

    private var inputNumber: String = ""

    fun numberChanged(number: String) {
        // Keeps only digits, +, # and *; e.g. "+1 (555) 010-99" becomes "+155501099".
        inputNumber = number.replace(Regex("[^+#*0-9]"), "")
        val error = checkInputErrors(inputNumber)
        // Empty input keeps Done off even without an error.
        viewState = viewState.copy(
            isDoneEnabled = inputNumber.isNotBlank() && error == null,
            error = error
        )
    }

    fun doneClicked() {
        val number = inputNumber
        // Rechecks at click time; nothing is emitted when an error is found.
        val error = checkInputErrors(number)
        if (error == null) {
            setViewEffect(AddNumberToBlockListViewEffect.SetResultNumberAndCloseViewEffect(number))
        }
    }

    override fun onCleared() {
        super.onCleared()
        blockListInteractor.onCleared()
    }

    private fun collectCanEditBlockList() {
        viewModelScope.launch {
            // Collected until viewModelScope ends; each false value emits another close effect.
            blockListInteractor.canEditBlockList.collect { canEdit ->
                if (!canEdit) {
                    setViewEffect(AddNumberToBlockListViewEffect.CloseScreenViewEffect)
                }
            }
        }
    }

    private fun checkInputErrors(number: String): InputNumberError? {
        val numberToBlockStatusResult = blockListInteractor.canBeBlocked(number)
        // Non-Success results, a null status and Allowed all yield no error.
        if (numberToBlockStatusResult is Result.Success) {
            val numberToBlockStatus = numberToBlockStatusResult.data
            return if (numberToBlockStatus != null && numberToBlockStatus != AbilityToBlock.Allowed) {
                when (numberToBlockStatus) {
                    is AbilityToBlock.NotAllowed -> {
                        numberToBlockStatus.error.toInputError()
                    }
                    AbilityToBlock.Allowed -> {
                        null
                    }
                }
            } else {
                null
            }
        }
        return null
    }

    private fun AddToBlockListError.toInputError(): InputNumberError {
        // Adding an AddToBlockListError constant breaks compilation here until it is mapped.
        return when (this) {
            AddToBlockListError.COMPANY_NUMBER_ERROR -> InputNumberError.COMPANY_NUMBER
            AddToBlockListError.SHARED_NUMBER_ERROR -> InputNumberError.SHARED_NUMBER
            AddToBlockListError.ALREADY_BLOCKED_ERROR -> InputNumberError.ALREADY_BLOCKED
        }
    }
}
