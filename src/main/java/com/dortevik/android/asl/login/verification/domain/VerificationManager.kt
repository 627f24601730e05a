/*
 * Defines per-account verification state (passed flag, last request timestamp, attempt count and
 * show-MFA-on-next-login flag) plus the suspend calls that request and check a code.
 */
package com.dortevik.android.asl.login.verification.domain

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.AccountModel

/**
 * The interface to provide basic function of Verification.
 */
internal interface VerificationManager {

    fun saveVerificationPassed(isPassed: Boolean, account: AccountModel)

    fun saveLastRequestCodeTimestamp(timestamp: Long, account: AccountModel)

    fun saveAttemptsCount(count: Int, account: AccountModel)

    /**
     * The interactor and VerificationManagerImpl treat 0 as no outstanding code request.
     */
    fun getLastRequestCodeTimestamp(account: AccountModel): Long

    fun getAttemptsCount(account: AccountModel): Int

    fun isVerificationPassed(account: AccountModel): Boolean

    fun isRequestingCodeAvailable(account: AccountModel): Boolean

    suspend fun requestVerificationCode(account: AccountModel): Result<Unit>

    /**
     * Takes no account; only the code is passed on.
     */
    suspend fun verifyCode(code: String): Result<Unit>

    fun saveNeedShowMfaForNextLogin(needShow: Boolean, account: AccountModel)

    fun isNeedShowMfaForNextLogin(account: AccountModel): Boolean
}
