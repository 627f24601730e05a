/*
 * Delegates per-account verification state to the repository and adds request bookkeeping on top.
 * Requesting a code stamps the last request time with the device's elapsed realtime and increments
 * the attempt count, unless the network call failed with an IOError. A new request counts as
 * available only while the stored timestamp is 0, which callers restore by a reset or after a
 * passed verification.
 */
package com.dortevik.android.asl.login.verification.domain

import android.os.SystemClock
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.models.AccountModel

/**
 * Implementation of the [VerificationManager] interface.
 *
 * @property verificationRepository An implementation of [VerificationRepository]
 */
internal class VerificationManagerImpl(
    private val verificationRepository: VerificationRepository
) : VerificationManager, IManager {

    override fun saveVerificationPassed(isPassed: Boolean, account: AccountModel) {
        verificationRepository.saveVerificationPassed(isPassed, account)
    }

    override fun saveLastRequestCodeTimestamp(timestamp: Long, account: AccountModel) {
        verificationRepository.saveLastRequestCodeTimestamp(timestamp, account)
    }

    override fun saveAttemptsCount(count: Int, account: AccountModel) {
        verificationRepository.saveAttemptsCount(count, account)
    }

    override fun getLastRequestCodeTimestamp(account: AccountModel): Long {
        return verificationRepository.getLastRequestCodeTimestamp(account)
    }

    override fun getAttemptsCount(account: AccountModel): Int {
        return verificationRepository.getAttemptsCount(account)
    }

    override fun isVerificationPassed(account: AccountModel): Boolean {
        return verificationRepository.isVerificationPassed(account)
    }

    /**
     * Any nonzero stamp blocks requests until something writes 0; the time elapsed since the stamp
     * is not checked here.
     */
    override fun isRequestingCodeAvailable(account: AccountModel): Boolean {
        return getLastRequestCodeTimestamp(account) == 0L
    }

    override suspend fun requestVerificationCode(account: AccountModel): Result<Unit> {
        val requestResult = verificationRepository.requestVerificationCode()
        // Only IOError failures skip the bookkeeping; any other failure, like a success, still
        // stamps the time and counts an attempt.
        if (requestResult is Result.Failure && requestResult.error is Error.IOError) {
            return requestResult
        }
        // Example: a stored count of 2 and a successful call leave a count of 3 and the timestamp
        // at the current elapsed realtime.
        updateTimestamp(account)
        incrementAttemptsCount(account)
        return requestResult
    }

    private fun updateTimestamp(account: AccountModel) {
        verificationRepository.saveLastRequestCodeTimestamp(currentTime, account)
    }

    /**
     * Milliseconds since boot, including deep sleep, so it restarts from zero after a reboot and
     * is unaffected by wall-clock changes.
     */
    private val currentTime: Long
        get() = SystemClock.elapsedRealtime()

    private fun incrementAttemptsCount(account: AccountModel) {
        val newValue = getAttemptsCount(account) + 1
        saveAttemptsCount(newValue, account)
    }

    override suspend fun verifyCode(code: String): Result<Unit> {
        return verificationRepository.verifyCode(code)
    }

    override fun saveNeedShowMfaForNextLogin(needShow: Boolean, account: AccountModel) {
        verificationRepository.saveNeedShowMfaForNextLogin(needShow, account)
    }

    override fun isNeedShowMfaForNextLogin(account: AccountModel): Boolean {
        return verificationRepository.isNeedShowMfaForNextLogin(account)
    }

    override fun onCleared() {

    }
}
