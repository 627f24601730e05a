/*
 * Drives the access-code entry screen. It keeps SelectAppViewState current as the user types, as
 * the keyboard opens and closes, and while a lookup runs, and it sends SelectAppViewEffect events
 * for outcomes. saveAccessCode either opens the debug menu for the developer code or looks the
 * code up through a SelectingAppInteractor. That interactor is built on each call from the
 * production-service choice held by accessCodesInteractor, which the debug menu writes and which
 * falls back to SystemUtils.isRelease() when nothing was saved.
 */
package com.dortevik.mobile.ui.login.selectapp.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.selectapp.AccessCodesSettingsInteractorFactory
import com.dortevik.android.asl.selectapp.SelectingAppInteractorFactory
import com.dortevik.android.asl.selectapp.domain.AccessCodesSettingsInteractor
import com.dortevik.android.asl.selectapp.domain.SelectingAppInteractor
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.mobile.viewmodelutils.BaseViewModel

import kotlinx.coroutines.launch

class SelectingAppViewModel : BaseViewModel<SelectAppViewState>() {

    companion object {
        private const val LOG_TAG = "SelectingAppViewModel:"

        // Entering this access code opens the debug menu instead of a lookup
        private const val DEV_ACCESS_CODE = "shared_hosted_just_in_case"
    }

    /**
     * Holds the saved production/non-production service choice that both the debug menu and every
     * lookup read.
     */
    private val accessCodesInteractor: AccessCodesSettingsInteractor =
        AccessCodesSettingsInteractorFactory.create()

    /**
     * The initial state is set first because every other state change copies the current
     * viewState.
     */
    init {
        setViewState(SelectAppViewState(isLogoVisible = true, isLoading = false, isSaveCodeButtonEnabled = false))
    }

    /**
     * Built anew on each call, so a service choice saved from the debug menu applies to the next
     * lookup without recreating the view model.
     */
    private fun getSelectAppInteractor(): SelectingAppInteractor =
        SelectingAppInteractorFactory.create(isProductionAccessCodesService())

    /**
     * The two service options only persist the choice and emit no effect; PREDEFINED_CONFIG skips
     * the lookup and tells the screen to start from the predefined config.
     */
    fun debugOptionSelected(selectedOption: AccessCodeDebugOption) {
        when (selectedOption) {
            AccessCodeDebugOption.PROD_SERVICE ->
                accessCodesInteractor.saveIsProductionService(true)
            AccessCodeDebugOption.NON_PROD_SERVICE ->
                accessCodesInteractor.saveIsProductionService(false)
            AccessCodeDebugOption.PREDEFINED_CONFIG ->
                setViewEffect(SelectAppViewEffect.StartInitByPredefinedAppConfig)
        }
    }

    fun accessCodeChanged(accessCode: String) {
        // A code of only spaces counts as blank, so the button stays disabled, matching the blank
        // check in saveAccessCode.
        setViewState(viewState.copy(
            isSaveCodeButtonEnabled = accessCode.isNotBlank()
        ))
    }

    fun saveAccessCode(accessCode: String) {
        if (accessCode.isBlank()) {
            ASLog.d("$LOG_TAG saveAccessCode: accessCode is empty, ignore click")
            return
        }
        // Checked before any lookup, so the developer code is never sent to the service; the
        // comparison is exact and case-sensitive.
        if (accessCode == DEV_ACCESS_CODE) {
            ASLog.d("$LOG_TAG saveAccessCode: accessCode = $DEV_ACCESS_CODE, show Debug menu")
            showAccessCodeDebugScreen()
            return
        }
        viewModelScope.launch {
            // isLoading is set before the call and cleared after it returns, for both success and
            // failure, before the effect is sent.
            setViewState(
                viewState.copy(isLoading = true)
            )
            val result = getSelectAppInteractor().getCustomerInfo(accessCode)
            setViewState(viewState.copy(isLoading = false))
            val effectModel =
                when (result) {
                    is Result.Success -> {
                        // A Success carrying null data throws IllegalStateException here instead
                        // of starting setup.
                        val customerInfo = checkNotNull(result.data)
                        SelectAppViewEffect.StartInitByCustomerInfo(customerInfo, accessCode)
                    }

                    is Result.Failure -> {
                        // Only a NotFound error is reported as an unrecognised code; every other
                        // failure gets the generic error.
                        if (result.error is NetworkError.NotFound)
                            SelectAppViewEffect.ShowAccessCodeNotRecognizedError
                        else
                            SelectAppViewEffect.ShowGenericError
                    }
                }
            setViewEffect(effectModel)
        }
    }

    fun keyboardStateChanged(isShown: Boolean) {
        // Hides the logo while the keyboard is shown and shows it again when the keyboard closes.
        setViewState(
            viewState.copy(isLogoVisible = !isShown)
        )
    }

    private fun showAccessCodeDebugScreen(): Boolean {
        val isProdService = isProductionAccessCodesService()
        // Offers every enum entry and preselects the service currently in effect; for example,
        // with no saved choice and isRelease() true, PROD_SERVICE is checked.
        setViewEffect(SelectAppViewEffect.ShowAccessCodeDebugMenu(
            AccessCodeDebugOption.entries,
            if (isProdService)
                AccessCodeDebugOption.PROD_SERVICE
            else
                AccessCodeDebugOption.NON_PROD_SERVICE)
        )
        return true
    }

    /**
     * A saved choice wins; when the interactor returns null because nothing is stored,
     * SystemUtils.isRelease() decides.
     */
    private fun isProductionAccessCodesService(): Boolean =
        accessCodesInteractor.isProductionService() ?: SystemUtils.isRelease()
}
