/*
 * Keeps per-account verification state through VerificationRepository and adds the rules for code
 * requests. A request timestamp of 0 means no code is outstanding. A completed request that is not
 * an IOError stores the current uptime and bumps the attempt count.
 */
package com.dortevik.android.asl.messaging.verification.domain

import android.os.SystemClock
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.models.AccountModel

class VerificationManagerImpl(
    private val verificationRepository: VerificationRepository
) : IManager {

    fun isRequestingCodeAvailable(account: AccountModel): Boolean {
        // Any nonzero timestamp blocks a new request until something saves 0 again.
        return getLastRequestCodeTimestamp(account) == 0L
    }

    fun saveAttemptsCount(count: Int, account: AccountModel) {
        verificationRepository.saveAttemptsCount(count, account)
    }

    fun saveVerificationPassed(isPassed: Boolean, account: AccountModel) {
        verificationRepository.saveVerificationPassed(isPassed, account)
    }

    fun saveLastRequestCodeTimestamp(timestamp: Long, account: AccountModel) {
        verificationRepository.saveLastRequestCodeTimestamp(timestamp, account)
    }

    fun getAttemptsCount(account: AccountModel): Int {
        return verificationRepository.getAttemptsCount(account)
    }

    fun getLastRequestCodeTimestamp(account: AccountModel): Long {
        return verificationRepository.getLastRequestCodeTimestamp(account)
    }

    fun isVerificationPassed(account: AccountModel): Boolean {
        return verificationRepository.isVerificationPassed(account)
    }

    suspend fun requestVerificationCode(account: AccountModel): Result<Unit> {
        // Because also is inline, the return inside exits requestVerificationCode with the IOError
        // result and skips both updates. Other failures, such as an HTTP error, still count as an
        // attempt.
        return verificationRepository.requestVerificationCode().also {
            // Network failures don't count as a request attempt
            if (it is Result.Failure && it.error is Error.IOError) return it
            updateTimestamp(account)
            incrementAttemptsCount(account)
        }
    }

    private fun updateTimestamp(account: AccountModel) {
        verificationRepository.saveLastRequestCodeTimestamp(getCurrentTime(), account)
    }

    /**
     * elapsedRealtime counts milliseconds since boot, including sleep, so stored values are only
     * comparable within one boot.
     */
    private fun getCurrentTime(): Long = SystemClock.elapsedRealtime()

    private fun incrementAttemptsCount(account: AccountModel) {
        // Reads and then writes: with 2 stored attempts this saves 3.
        saveAttemptsCount(getAttemptsCount(account) + 1, account)
    }

    suspend fun verifyCode(code: String): Result<Unit> {
        return verificationRepository.verifyCode(code)
    }

    override fun onCleared() {
    }

    fun saveNeedShowMfaForNextLogin(needShow: Boolean, account: AccountModel) {
        verificationRepository.saveNeedShowMfaForNextLogin(needShow, account)
    }

    fun isNeedShowMfaForNextLogin(account: AccountModel): Boolean =
        verificationRepository.isNeedShowMfaForNextLogin(account)
}
