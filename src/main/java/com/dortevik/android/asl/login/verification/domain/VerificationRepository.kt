/*
 * Abstracts storage and the network for verification: per-account state is read and written
 * synchronously, while requesting and verifying a code are suspend calls that return a Result.
 */
package com.dortevik.android.asl.login.verification.domain

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.AccountModel

/**
 * The interface to interact verification model with the verification entity
 * for the Domain layer.
 */
internal interface VerificationRepository {

    fun saveVerificationPassed(isPassed: Boolean, account: AccountModel)

    fun saveLastRequestCodeTimestamp(timestamp: Long, account: AccountModel)

    fun saveAttemptsCount(count: Int, account: AccountModel)

    /**
     * VerificationManagerImpl stores SystemClock.elapsedRealtime values here and treats 0 as no
     * pending request.
     */
    fun getLastRequestCodeTimestamp(account: AccountModel): Long

    fun getAttemptsCount(account: AccountModel): Int

    fun isVerificationPassed(account: AccountModel): Boolean

    fun saveNeedShowMfaForNextLogin(needShow: Boolean, account: AccountModel)

    fun isNeedShowMfaForNextLogin(account: AccountModel): Boolean

    suspend fun requestVerificationCode(): Result<Unit>

    suspend fun verifyCode(code: String): Result<Unit>
}
