/*
 * Implements verification as a no-op. Writes are ignored and reads return 0 or false, except
 * isVerificationPassed, which returns true so MFA never blocks. Both network calls fail with
 * UnavailableFeatureError without sending a request.
 */
package com.dortevik.android.asl.login.verification.domain

import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.models.AccountModel

/**
 * Empty implementation of the [VerificationManager] interface.
 */
internal class VerificationManagerEmptyImpl : VerificationManager, IManager {
    override fun saveVerificationPassed(isPassed: Boolean, account: AccountModel) {}

    override fun saveLastRequestCodeTimestamp(timestamp: Long, account: AccountModel) {}

    override fun saveAttemptsCount(count: Int, account: AccountModel) {}

    override fun getLastRequestCodeTimestamp(account: AccountModel): Long {
        return 0L
    }

    override fun getAttemptsCount(account: AccountModel): Int {
        return 0
    }

    /**
     * Returning true lets VerificationInteractor.isVerificationPassed succeed for any current
     * account, even when MFA is enabled.
     */
    override fun isVerificationPassed(account: AccountModel): Boolean {
        return true
    }

    /**
     * False means the interactor never offers a code request.
     */
    override fun isRequestingCodeAvailable(account: AccountModel): Boolean {
        return false
    }

    override suspend fun requestVerificationCode(account: AccountModel): Result<Unit> {
        return Result.Failure(Error.UnavailableFeatureError)
    }

    override suspend fun verifyCode(code: String): Result<Unit> {
        return Result.Failure(Error.UnavailableFeatureError)
    }

    override fun saveNeedShowMfaForNextLogin(needShow: Boolean, account: AccountModel) {}

    override fun isNeedShowMfaForNextLogin(account: AccountModel): Boolean {
        return false
    }

    override fun onCleared() {}
}
