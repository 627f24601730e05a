/*
 * Contract for per-account verification storage plus the two server calls. The network methods
 * take no account and report their outcome as a Result.
 */
package com.dortevik.android.asl.messaging.verification.domain

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.AccountModel

interface VerificationRepository {

    /**
     * VerificationManagerImpl treats 0 as no outstanding request and otherwise stores
     * SystemClock.elapsedRealtime values.
     */
    fun getLastRequestCodeTimestamp(account: AccountModel): Long

    fun getAttemptsCount(account: AccountModel): Int

    fun saveAttemptsCount(count: Int, account: AccountModel)

    fun isVerificationPassed(account: AccountModel): Boolean

    fun saveVerificationPassed(isPassed: Boolean, account: AccountModel)

    fun saveLastRequestCodeTimestamp(timestamp: Long, account: AccountModel)

    suspend fun requestVerificationCode(): Result<Unit>

    suspend fun verifyCode(code: String): Result<Unit>

    fun saveNeedShowMfaForNextLogin(needShow: Boolean, account: AccountModel)

    fun isNeedShowMfaForNextLogin(account: AccountModel): Boolean
}
