/*
 * Drives a screen that requests a verification code, keeping a loading flag and a partly hidden
 * email in its view state. On creation it sets a blank state and loads the locally stored email on
 * the IO dispatcher. requestCode either goes straight to the check-code screen or sends the
 * request off the main thread, then maps success or failure to a one-shot effect.
 */
package com.dortevik.mobile.ui.login.verification.sendcode.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.accountprefs.interactors.AccountPreferencesInteractor
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.messaging.verification.domain.VerificationInteractor
import com.dortevik.mobile.utilities.hideEmailPartly
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VerificationSendCodeViewModel : BaseViewModel<VerificationSendCodeViewState>() {

    sealed class VerificationSendCodeEffect : Effect {
        object OpenVerificationCheckCodeScreen : VerificationSendCodeEffect()
        object ShowErrorEffect: VerificationSendCodeEffect()
    }

    val verificationInteractor = VerificationInteractor()
    private val accountPreferencesInteractor = AccountPreferencesInteractor.getInstance()

    init {
        viewState = VerificationSendCodeViewState(false, null)
        updateUserEmail()
    }

    fun requestCode() {
        // When the interactor reports that no new request is available, no request is sent and the
        // user moves straight on to entering a code.
        if (!verificationInteractor.isRequestingCodeAvailable()) {
            setViewEffect(VerificationSendCodeEffect.OpenVerificationCheckCodeScreen)
        } else {
            viewModelScope.launch {
                viewState = viewState.copy(isLoading = true)
                val result = withContext(Dispatchers.IO) {
                    verificationInteractor.requestVerificationCode()
                }
                // The loading flag is cleared before branching, so it resets on both success and
                // failure.
                viewState = viewState.copy(isLoading = false)
                when (result) {
                    is Result.Success -> setViewEffect(VerificationSendCodeEffect.OpenVerificationCheckCodeScreen)
                    is Result.Failure -> setViewEffect(VerificationSendCodeEffect.ShowErrorEffect)
                }
            }
        }
    }

    private fun updateUserEmail() {
        viewModelScope.launch {
            val userEmail = withContext(Dispatchers.IO) {
                getUserEmail()
            }
            // The copy keeps the current isLoading value; email stays null when no profile or
            // email is stored locally.
            viewState = viewState.copy(email = userEmail)
        }
    }

    private suspend fun getUserEmail(): String? =
        accountPreferencesInteractor.getProfilePreferencesLocally()?.email?.hideEmailPartly()

}
