/*
 * Drives the password-update screen. checkPassword turns the two typed fields into per-rule check
 * states, two correctness flags and an enabled flag for the update button. updatePasswordClicked
 * sends the change through the account interactor on the IO dispatcher and reports the outcome as
 * a one-shot effect. All screen output goes through the viewState held by the base class. That
 * state starts with every rule neutral and the button disabled.
 */
package com.dortevik.mobile.ui.login.updatepassword.viewmodel

import androidx.lifecycle.viewModelScope

import com.dortevik.android.asl.account.interactors.AccountInteractor
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.utils.PasswordUtils
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import com.dortevik.mobile.viewmodelutils.Effect

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PasswordUpdateViewModel : BaseViewModel<PasswordUpdateViewState>() {
    private val accountInteractor = AccountInteractor()

    init {
        viewState = PasswordUpdateViewState(
            newPasswordIsCorrect = null,
            confirmPasswordIsCorrect = null,
            upperCaseState = CheckState.NEUTRAL,
            lowerCaseState = CheckState.NEUTRAL,
            digitsState = CheckState.NEUTRAL,
            specialCharacterState = CheckState.NEUTRAL,
            lengthState = CheckState.NEUTRAL,
            updatePasswordButtonEnabled = false
        )
    }

    fun checkPassword(newPassword: String, confirmedPassword: String) {
        // When the new password is empty, every rule stays neutral and the button stays off. The
        // confirmation flag still compares the fields, so it is true only when the confirmation is
        // empty too.
        if (newPassword.isEmpty()) {
            viewState = PasswordUpdateViewState(
                newPasswordIsCorrect = null,
                confirmPasswordIsCorrect = confirmedPassword == newPassword,
                upperCaseState = CheckState.NEUTRAL,
                lowerCaseState = CheckState.NEUTRAL,
                digitsState = CheckState.NEUTRAL,
                specialCharacterState = CheckState.NEUTRAL,
                lengthState = CheckState.NEUTRAL,
                updatePasswordButtonEnabled = false
            )
            return
        }
        val containsUppercase = PasswordUtils.containsUppercaseLetter(newPassword)
        val containsLowercase = PasswordUtils.containsLowercaseLetter(newPassword)
        val containsNumber = PasswordUtils.containsDigit(newPassword)
        val containsSymbol = PasswordUtils.containsSpecialCharacter(newPassword)
        // Both bounds are inclusive: 10 and 64 characters pass, while 9 and 65 fail.
        val isPasswordLengthCorrect = newPassword.length in 10..64
        // A password is valid only if all five checks hold. For example, a 9-character password is
        // invalid even if every character check passes.
        val isValidPassword = containsUppercase && containsLowercase && containsNumber &&
                containsSymbol && isPasswordLengthCorrect
        // No match result until something has been typed into the confirmation field
        val isMatchingPassword = if (confirmedPassword.isEmpty()) {
            null
        } else {
            newPassword == confirmedPassword
        }
        // Comparing with true treats null as not matching. The button therefore stays off until
        // the confirmation field holds an identical, non-empty value.
        val isUpdateEnabled = isValidPassword && (isMatchingPassword == true)
        viewState = PasswordUpdateViewState(
            newPasswordIsCorrect = isValidPassword,
            confirmPasswordIsCorrect = isMatchingPassword,
            upperCaseState = getCheckState(containsUppercase),
            lowerCaseState = getCheckState(containsLowercase),
            digitsState = getCheckState(containsNumber),
            specialCharacterState = getCheckState(containsSymbol),
            lengthState = getCheckState(isPasswordLengthCorrect),
            updatePasswordButtonEnabled = isUpdateEnabled
        )
    }

    fun updatePasswordClicked(
        password: String,
        accountId: String,
        userId: String
    ) {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so the state is updated there and only
            // the account call moves to IO.
            viewState = viewState.copy(isLoading = true)
            val result = withContext(Dispatchers.IO) {
                accountInteractor.changePassword(password, accountId, userId)
            }
            // Loading is cleared before the effect is chosen, on success and failure alike.
            viewState = viewState.copy(isLoading = false)
            // An Unauthorised network error gets its own effect, while every other failure maps to
            // the common error effect.
            val mainScreenEffect = when (result) {
                is Result.Failure ->
                    if (result.error is NetworkError.Unauthorised) {
                        PasswordChangeEffect.PasswordUpdateUnauthorisedErrorEffect
                    } else {
                        PasswordChangeEffect.PasswordUpdateCommonErrorEffect
                    }
                is Result.Success -> PasswordChangeEffect.PasswordUpdatedSuccessfullyEffect
            }
            // The outcome is sent as an effect, separate from the persistent viewState.
            setViewEffect(mainScreenEffect)
        }
    }

    /**
     * checkPassword only passes non-null values, so its NEUTRAL states come from the
     * empty-password branch, not from this else.
     */
    private fun getCheckState(check: Boolean?) = when (check) {
        true -> CheckState.CORRECT
        false -> CheckState.ERROR
        else -> CheckState.NEUTRAL
    }

    sealed class PasswordChangeEffect : Effect {
        object PasswordUpdatedSuccessfullyEffect : PasswordChangeEffect()
        object PasswordUpdateCommonErrorEffect : PasswordChangeEffect()
        object PasswordUpdateUnauthorisedErrorEffect : PasswordChangeEffect()
    }
}
