/*
 * Gives verification one entry point: it resolves the current account and the needed managers from
 * ServiceManager, then forwards to VerificationManagerImpl with that account. When no account is
 * signed in, queries return false, 0 or a LogoutError failure, and the save methods do nothing.
 * Whether verification counts as passed also depends on the MFA configuration and a debug
 * preference that bypasses MFA.
 */
package com.dortevik.android.asl.messaging.verification.domain

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.models.AccountModel

class VerificationInteractor {

    /**
     * Each manager getter looks the manager up again on every access, so this class caches
     * nothing.
     */
    private val serviceManager: ServiceManager
        get() = ServiceManager.getInstance()

    private val accountPreferencesManager: IAccountPreferencesManager
        get() = serviceManager.getManager("account_prefs") as IAccountPreferencesManager

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    private val verificationManager: VerificationManagerImpl
        get() = serviceManager.getManagerV2("verification_manager") as VerificationManagerImpl

    private val preferencesManager: IPreferenceManager
        get() = serviceManager.getManager("preference") as IPreferenceManager

    private val configurationManager: IConfigurationManager
        get() = serviceManager.getManager("configuration") as IConfigurationManager

    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    private val isMfaEnabled: Boolean
        get() = configurationManager.configuration?.isMfaEnabled ?: false

    suspend fun requestVerificationCode(): Result<Unit> {
        // A missing account is reported as LogoutError without making a network call.
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        return verificationManager.requestVerificationCode(account)
    }

    suspend fun verifyCode(code: String): Result<Unit> {
        // Unlike requestVerificationCode, this needs no account and changes no stored state;
        // verificationPassed is the separate call that records success.
        return verificationManager.verifyCode(code)
    }

    fun isRequestingCodeAvailable(): Boolean {
        val account = currentAccount ?: return false
        return verificationManager.isRequestingCodeAvailable(account)
    }

    fun isVerificationPassed(): Boolean {
        val account = currentAccount ?: return false
        // Passed when MFA is off, the stored flag is set, or the bypass preference is on. For
        // example, MFA enabled, flag false and bypass true gives true. A missing account gives
        // false before any of these is checked.
        return !isMfaEnabled || verificationManager.isVerificationPassed(account)
                || bypassMfaDebugOption()
    }

    fun getMfaFlag(): Result<Boolean> {
        // The bypass preference is checked first, so it yields false even when no account is
        // signed in.
        return if (bypassMfaDebugOption()) {
            Result.Success(false)
        } else {
            val account = currentAccount ?: return Result.Failure(Error.LogoutError)
            accountPreferencesManager.getMfaFlag(account)
        }
    }

    private fun bypassMfaDebugOption() =
        preferencesManager.getBoolean("key_bypass_mfa_for_messaging", false)

    fun verificationPassed() {
        // Records success and clears the request timestamp and attempt count, which makes
        // isRequestingCodeAvailable true again.
        currentAccount?.let { account ->
            verificationManager.saveVerificationPassed(true, account)
            verificationManager.saveLastRequestCodeTimestamp(0, account)
            verificationManager.saveAttemptsCount(0, account)
            verificationManager.saveNeedShowMfaForNextLogin(false, account)
        }
    }

    fun resetLastRequestCodeTimestamp() {
        currentAccount?.let { account ->
            verificationManager.saveLastRequestCodeTimestamp(0, account)
        }
    }

    fun getLastRequestCodeTimestamp(): Long {
        return currentAccount?.let { account ->
            verificationManager.getLastRequestCodeTimestamp(account)
        } ?: 0L
    }

    fun getAttemptsCount(): Int {
        return currentAccount?.let { account ->
            verificationManager.getAttemptsCount(account)
        } ?: 0
    }

    fun needShowMfaOnLogin(): Boolean {
        val account = currentAccount ?: return false
        return verificationManager.isNeedShowMfaForNextLogin(account)
    }
}
