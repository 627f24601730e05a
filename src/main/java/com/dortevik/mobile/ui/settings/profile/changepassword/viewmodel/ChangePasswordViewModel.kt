/*
 * Drives a change-password screen through two streams: an input-type flow set once at creation,
 * and the base view state that carries the loading flag, the save-enabled flag and the per-field
 * errors. Each text change is checked by a PasswordCheckInteractor, which is built in init from
 * account flags. That check decides whether save is enabled and which field errors to show. A save
 * click runs one of three change paths off the main thread and then emits a dialog effect.
 */
package com.dortevik.mobile.ui.settings.profile.changepassword.viewmodel

import androidx.lifecycle.viewModelScope
import com.dortevik.android.asl.account.interactors.AccountInteractor
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.login.iam.interactors.IamLoginInteractor
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.password.ConfirmPasswordValidationError
import com.dortevik.android.asl.password.PasswordCheckInteractor
import com.dortevik.mobile.viewmodelutils.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ChangePasswordViewModel : BaseViewModel<ChangePasswordViewState>() {
    /**
     * Starts as NotInitialized and is replaced in init with PasswordType, which carries the
     * allow-change-PIN flag and then the PIN-password flag.
     */
    private val _inputViewState: MutableStateFlow<PasswordTypeViewState> =
        MutableStateFlow(PasswordTypeViewState.NotInitialized)
    val inputViewState: StateFlow<PasswordTypeViewState> = _inputViewState.asStateFlow()

    private val accountInteractor = AccountInteractor()
    private val iamLoginInteractor = IamLoginInteractor()
    /**
     * Assigned in init because its settings come from account flags read there; maxPasswordLength
     * depends on it.
     */
    private val passwordCheckInteractor: PasswordCheckInteractor

    init {
        val isVoicemailPinPassword = accountInteractor.isVoicemailPinPassword()
        val isAllowChangePinPassword = accountInteractor.getAllowChangeVoicemailPin()
        val isSecurePasswordCheck = accountInteractor.isSecurePasswordCheck()
        // The allow-change-PIN flag feeds isVoicemailPin and the PIN-password flag feeds
        // allowOnlyDigits.
        passwordCheckInteractor = PasswordCheckInteractor(
            isVoicemailPin = isAllowChangePinPassword,
            allowOnlyDigits = isVoicemailPinPassword,
            secureCheck = isSecurePasswordCheck
        )
        _inputViewState.value = PasswordTypeViewState.PasswordType(
            isAllowChangePinPassword,
            isVoicemailPinPassword
        )
        // Save starts disabled and stays so until a text change passes the full validation.
        viewState = ChangePasswordViewState(
            isLoading = false,
            isSaveEnabled = false,
            newPasswordValidationError = null,
            confirmPasswordValidationError = null,
        )
    }

    /**
     * The service manager and the logger are looked up again on each access rather than cached.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    val maxPasswordLength: Int
        get() = passwordCheckInteractor.maxPasswordLength

    fun handle(action: ChangePasswordUserAction) {
        when (action) {
            is ChangePasswordUserAction.PasswordTextChanged -> {
                handlePasswordTextChanged(
                    action.currentPassword,
                    action.newPassword,
                    action.confirmPassword
                )
            }

            is ChangePasswordUserAction.SaveClicked -> {
                handleSaveClicked(action.currentPassword, action.newPassword)
            }
        }
    }

    private fun handlePasswordTextChanged(
        currentPassword: String,
        newPassword: String,
        confirmPassword: String
    ) {
        // Save enablement comes from the three-field check, while the field errors below are
        // worked out on their own.
        val isValid = passwordCheckInteractor.isValid(currentPassword, newPassword, confirmPassword)
        // An empty new password shows no error, so an untouched field is not flagged.
        val newPasswordValidationError =
            if (newPassword.isEmpty()) null else passwordCheckInteractor.isValid(newPassword)
        val confirmPasswordValidationError =
            if (confirmPassword.isNotEmpty() && newPassword != confirmPassword) {
                ConfirmPasswordValidationError.PasswordsDoNotMatch
            } else {
                null
            }

        viewState = viewState.copy(
            isSaveEnabled = isValid,
            newPasswordValidationError = newPasswordValidationError,
            confirmPasswordValidationError = confirmPasswordValidationError
        )
    }

    private fun handleSaveClicked(currentPassword: String, newPassword: String) {
        viewModelScope.launch {
            // Save is disabled while the request runs, so repeated taps cannot start a second
            // change.
            viewState = viewState.copy(isLoading = true, isSaveEnabled = false)
            // SSO accounts go through IAM, PIN accounts skip the current password check
            val effect = withContext(Dispatchers.IO) {
                // SSO is checked first, so an account that is both SSO and PIN-based takes the IAM
                // path.
                if (accountInteractor.isSso()) {
                    changeIamPassword(currentPassword, newPassword)
                } else if (accountInteractor.isVoicemailPinPassword()) {
                    changePinPassword(newPassword)
                } else {
                    changeCommonPassword(currentPassword, newPassword)
                }
            }
            // Save is re-enabled after every outcome, including failure, so the user can retry.
            viewState = viewState.copy(isLoading = false, isSaveEnabled = true)
            // The effect is emitted after loading is cleared, so the dialog appears over a settled
            // screen.
            viewEffect = effect
        }
    }

    private fun isCurrentPasswordCorrect(password: String): Boolean {
        return accountInteractor.isCurrentPasswordCorrect(password)
    }

    private suspend fun changeIamPassword(
        currentPassword: String,
        newPassword: String
    ): ChangePasswordViewEffect {
        // The current password is verified through the account interactor before IAM is contacted;
        // on a mismatch, no IAM call is made.
        if (!isCurrentPasswordCorrect(currentPassword)) {
            return ChangePasswordViewEffect.ShowInvalidCurrentPasswordDialog(accountInteractor.getAllowChangeVoicemailPin())
        }

        val response = iamLoginInteractor.changeIamPassword(
            oldPassword = currentPassword,
            newPassword = newPassword
        )
        // Any Result other than Success counts as a failure.
        return handleChangePasswordResult(response is Result.Success)
    }

    private suspend fun changeCommonPassword(
        oldPassword: String,
        newPassword: String
    ): ChangePasswordViewEffect {
        if (!isCurrentPasswordCorrect(oldPassword)) {
            return ChangePasswordViewEffect.ShowInvalidCurrentPasswordDialog(accountInteractor.getAllowChangeVoicemailPin())
        }
        val isChangeSuccessful = accountInteractor.changePassword(newPassword)
        return handleChangePasswordResult(isChangeSuccessful)
    }

    /**
     * Only the new password is sent on this path, and no current-password check is made; the
     * caller already runs on the IO dispatcher, so this switch adds no thread change.
     */
    private suspend fun changePinPassword(newPassword: String): ChangePasswordViewEffect {
        val isChangeSuccessful = withContext(Dispatchers.IO) {
            accountInteractor.changePassword(newPassword)
        }
        return handleChangePasswordResult(isChangeSuccessful)
    }

    /**
     * Logs the outcome and maps it to a success or failure dialog; every dialog effect carries the
     * allow-change-PIN flag.
     */
    private fun handleChangePasswordResult(
        isSuccessful: Boolean
    ): ChangePasswordViewEffect {
        return if (isSuccessful) {
            loggerManager.logCSLEventUIAlert(
                "Change Password", "Password was successfully changed"
            )
            ChangePasswordViewEffect.ShowSuccessDialog(accountInteractor.getAllowChangeVoicemailPin())
        } else {
            loggerManager.logCSLEventUIAlert("Change Password", "Failed to update password")
            ChangePasswordViewEffect.ShowFailureDialog(accountInteractor.getAllowChangeVoicemailPin())
        }
    }
}
