/*
 * Backs the screen for forwarding calls to an external number. On creation it sets an empty view
 * state and starts collecting the interactor's call-forward state, which fills in the number and
 * the caller-id and key-press flags. User actions then change that state. saveClicked builds a
 * domain model from the state, saves it on the IO dispatcher and emits a one-shot effect.
 * setCallForwardMode has to run before saveClicked for offline mode to apply, because the flag
 * defaults to false.
 */
package com.dortevik.mobile.ui.settings.calling.v2.immediately.forwardnumber.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.accountprefs.models.CallForwardDomainModel
import com.dortevik.android.asl.appconfig.domain.manager.AppConfigManager
import com.dortevik.android.asl.callflows.v2.domain.CallForwardInteractor
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.android.asl.utils.validationstrategy.IValidationStrategy
import com.dortevik.mobile.utilities.validationstrategy.CallForwardValidationStrategy
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CallForwardExternalNumberViewModel : BaseViewModel<CallForwardExternalNumberViewState>() {

    /**
     * While this stays false, a save builds an ALWAYS_ENABLED model.
     */
    private var isOfflineMode: Boolean = false

    private val callForwardInteractor = CallForwardInteractor()

    init {
        // The screen starts with no number, no error and both flags off until the first collected
        // state arrives.
        viewState = CallForwardExternalNumberViewState(
            isRefreshing = false,
            isError = false,
            keepCallerId = false,
            requireKeyPress = false,
            inputNumber = ""
        )
        subscribeOnCallForwardState()
    }

    /**
     * The manager is looked up through ServiceManager on every access and is not cached.
     */
    private val appConfigManager: AppConfigManager
        get() = ServiceManager.getInstance().getManagerV2("app_config_manager") as AppConfigManager

    /**
     * The result is null when the app config, its country or the country key is missing.
     */
    fun getCountryCode() = appConfigManager.appConfig?.country?.countryKey

    fun setCallForwardMode(offlineMode: Boolean) {
        isOfflineMode = offlineMode
    }


    /**
     * The strategy is built once, at construction, from the local company number's own and account
     * direct numbers. Both are passed as null when there is no company number.
     */
    val callForwardValidationStrategy: IValidationStrategy = callForwardInteractor.getLocalCompanyNumber().let {
        CallForwardValidationStrategy(it?.ownDirectNumbers, it?.accountDirectNumbers)
    }


    private fun subscribeOnCallForwardState() {
        viewModelScope.launch {
            callForwardInteractor
                .getCallForwardState()
                .collect {
                    // Null emissions are skipped, so the current view state stays as it is.
                    it ?: return@collect
                    val inputText =
                        (it.callForwardType as? CallForwardDomainModel.CallForwardType.ForwardingNumber)?.number

                    // Anything other than a forwarding number is shown as an error
                    viewState = viewState.copy(
                        isRefreshing = false,
                        isError = it.callForwardType !is CallForwardDomainModel.CallForwardType.ForwardingNumber,
                        keepCallerId = it.keepCallerId,
                        requireKeyPress = it.requireKeyPress,
                        inputNumber = inputText ?: ""
                    )
                }

        }
    }

    /**
     * The original-number choice sets keepCallerId to true, and the company-number choice below
     * sets it to false.
     */
    fun originalNumberSelected() {
        viewState = viewState.copy(keepCallerId = true)
    }

    fun companyNumberSelected() {
        viewState = viewState.copy(keepCallerId = false)
    }

    fun checkRequireKeyPressChanged(isCheck: Boolean) {
        viewState = viewState.copy(requireKeyPress = isCheck)
    }

    fun textChanged(text: String) {
        // The state is assigned only when the text differs, so repeating the same input leaves it
        // untouched.
        if (viewState.inputNumber != text) {
            viewState = viewState.copy(inputNumber = text)
        }
    }

    fun errorChanged(isError: Boolean) {
        if (viewState.isError != isError) {
            viewState = viewState.copy(isError = isError)
        }
    }

    fun saveClicked() {
        viewModelScope.launch {
            // isEnabled below is true only for ALWAYS_ENABLED, so an offline-mode save sends
            // isEnabled as false.
            val callForwardMode = if (isOfflineMode) {
                CallForwardDomainModel.CallForwardMode.OFFLINE_MODE_ENABLED
            } else {
                CallForwardDomainModel.CallForwardMode.ALWAYS_ENABLED

            }
            viewState = viewState.copy(isRefreshing = true)
            // Every character except digits, # and * is removed before cutNumberIfNeeded, so "+1
            // (555) 123-4567" becomes "15551234567".
            val callForwardDomainModel = CallForwardDomainModel(
                isEnabled = callForwardMode == CallForwardDomainModel.CallForwardMode.ALWAYS_ENABLED,
                requireKeyPress = viewState.requireKeyPress,
                keepCallerId = viewState.keepCallerId,
                callForwardType = CallForwardDomainModel.CallForwardType.ForwardingNumber(
                    PhoneNumberFormatter.cutNumberIfNeeded(
                        viewState.inputNumber.replace(
                            "[^#*0-9]".toRegex(), ""
                        )
                    )
                ),
                mode = callForwardMode
            )
            // The save runs on the IO dispatcher, and its result is handled back in
            // viewModelScope.
            val result = withContext(Dispatchers.IO) {
                callForwardInteractor.save(callForwardDomainModel)
            }
            when (result) {
                is Result.Failure -> {
                    // isRefreshing is reset only on failure. On success it stays true while the
                    // close effect is sent.
                    viewState = viewState.copy(isRefreshing = false)
                    setViewEffect(CallForwardExternalNumberEffect.SaveCallForwardError)

                }
                is Result.Success -> {
                    setViewEffect(CallForwardExternalNumberEffect.CloseScreen)
                }
            }

        }
    }

    /**
     * This checks the raw input, before the stripping that saveClicked applies.
     */
    fun isSaveEnabled(): Boolean {
        return !viewState.isError && viewState.inputNumber.isNotEmpty()
    }

    /**
     * The effects are one-shot: an error after a failed save, or closing the screen after a
     * successful one.
     */
    sealed class CallForwardExternalNumberEffect : Effect {
        object SaveCallForwardError : CallForwardExternalNumberEffect()
        object CloseScreen : CallForwardExternalNumberEffect()
    }
}
