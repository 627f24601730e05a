/*
 * Gives the verification screens one entry point that resolves the current account and delegates
 * to the registered verification manager. Each manager is looked up from ServiceManager on every
 * access rather than cached, so whatever instance is registered at call time is used. Methods that
 * need an account return a neutral value (false, 0 or a LogoutError failure) when there is no
 * current account. MFA gating combines the configuration flag, the stored per-account passed flag
 * and a debug preference.
 */
package com.dortevik.android.asl.login.verification.domain

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.getAccountProperties
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.models.AccountModel

/**
 * The class to interact between different Verification services (features)
 * and Verification interface
 */
internal class VerificationInteractor {
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()
    private val accountPreferencesManager: IAccountPreferencesManager
        get() = serviceManager.getManager("account_prefs") as IAccountPreferencesManager
    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager
    private val verificationManager: VerificationManager
        get() = serviceManager.getManagerV2("verification_manager") as VerificationManager
    private val preferencesManager: IPreferenceManager
        get() = serviceManager.getManager("preference") as IPreferenceManager
    private val configurationManager: IConfigurationManager
        get() = serviceManager.getManager("configuration") as IConfigurationManager

    private val isMfaEnabled: Boolean
        get() = configurationManager.configuration?.isMfaEnabled ?: false

    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    suspend fun requestVerificationCode(): Result<Unit> {
        // With no current account the request fails as LogoutError, and the manager is never
        // called.
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        return verificationManager.requestVerificationCode(account)
    }

    /**
     * Unlike the other calls, this one needs no current account.
     */
    suspend fun verifyCode(code: String): Result<Unit> {
        return verificationManager.verifyCode(code)
    }

    fun isRequestingCodeAvailable(): Boolean {
        val account = currentAccount ?: return false
        return verificationManager.isRequestingCodeAvailable(account)
    }

    fun isVerificationPassed(): Boolean {
        val account = currentAccount ?: return false
        // Passes when MFA is off (a missing configuration counts as off), the account's passed
        // flag is stored, or the debug bypass is set. For example, MFA on, not passed and no
        // bypass gives false. No current account gives false even when MFA is off.
        return !isMfaEnabled || verificationManager.isVerificationPassed(account)
                || bypassMfaDebugOption()
    }

    fun getMfaFlag(): Result<Boolean> {
        // The debug bypass takes precedence, reporting MFA as not required even with no current
        // account.
        if (bypassMfaDebugOption()) {
            return Result.Success(false)
        }

        // A null result from getAccountProperties is treated as logged out.
        val accountProperties = currentAccount.getAccountProperties() ?:
        return Result.Failure(Error.LogoutError)

        return accountPreferencesManager.getMfaFlag(currentAccount)
    }

    private fun bypassMfaDebugOption(): Boolean {
        val key = "key_bypass_mfa_for_messaging"
        return preferencesManager.getBoolean(key, false)
    }

    /**
     * Marks the current account verified and clears the request state. A timestamp of 0 reopens
     * code requests in VerificationManagerImpl, the attempt count returns to 0, and MFA is no
     * longer forced on the next login.
     */
    fun verificationPassed() {
        val account = currentAccount ?: return
        verificationManager.saveVerificationPassed(true, account)
        verificationManager.saveLastRequestCodeTimestamp(0, account)
        verificationManager.saveAttemptsCount(0, account)
        verificationManager.saveNeedShowMfaForNextLogin(false, account)
    }

    /**
     * Writing 0 allows a new code request right away, because VerificationManagerImpl treats 0 as
     * no pending request.
     */
    fun resetLastRequestCodeTimestamp() {
        val account = currentAccount ?: return
        verificationManager.saveLastRequestCodeTimestamp(0, account)
    }

    fun getLastRequestCodeTimestamp(): Long {
        val account = currentAccount ?: return 0
        return verificationManager.getLastRequestCodeTimestamp(account)
    }

    fun getAttemptsCount(): Int {
        val account = currentAccount ?: return 0
        return verificationManager.getAttemptsCount(account)
    }

    fun needShowMfaOnLogin(): Boolean {
        val account = currentAccount ?: return false
        return verificationManager.isNeedShowMfaForNextLogin(account)
    }
}
