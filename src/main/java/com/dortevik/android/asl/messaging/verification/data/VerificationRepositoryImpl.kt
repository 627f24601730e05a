/*
 * Runs the two verification network calls through a remote data source and keeps per-account
 * verification state in the preference manager. Both network calls return a Result instead of
 * throwing, with exceptions turned into errors by ExceptionHandler. verifyCode also reads a
 * bad-request body to tell a wrong code apart from other failures. The stored state is the last
 * request timestamp, the attempt count, the passed flag and the show-MFA-next-login flag. Each
 * value is keyed by account id, extension and a constant suffix, so every account and extension
 * pair keeps its own values.
 */
package com.dortevik.android.asl.messaging.verification.data

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.messaging.verification.data.source.VerificationRemoteDataSourceImpl
import com.dortevik.android.asl.messaging.verification.domain.VerificationError
import com.dortevik.android.asl.messaging.verification.domain.VerificationRepository
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.asl.main.mattermost.infrastructure.Serializer
import retrofit2.HttpException

class VerificationRepositoryImpl : VerificationRepository {

    /**
     * Created once per repository instance and used by both network calls.
     */
    private val dataSource = VerificationRemoteDataSourceImpl()

    /**
     * Built lazily on first use, which only happens when verifyCode has to parse a bad-request
     * body.
     */
    private val gson: Gson by lazy { Serializer.getGsonBuilder().create() }

    private fun getPreferenceManager(): IPreferenceManager {
        // Looked up through the service registry on every call rather than cached; the cast throws
        // ClassCastException if another type is registered under this name.
        return ServiceManager.getInstance().getManager("preference") as IPreferenceManager
    }

    override suspend fun requestVerificationCode(): Result<Unit> {
        return try {
            // Any exception from the call is converted into a Failure, so callers only ever
            // receive a Result.
            dataSource.requestVerificationCode()
            Result.Success()
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override fun saveLastRequestCodeTimestamp(timestamp: Long, account: AccountModel) {
        val preference = getVerificationPassedKey(KEY_VERIFICAITON_LAST_TIMESTAMP, account)
        getPreferenceManager().putLong(preference, timestamp)
    }

    override fun getLastRequestCodeTimestamp(account: AccountModel): Long {
        val preference = getVerificationPassedKey(KEY_VERIFICAITON_LAST_TIMESTAMP, account)
        // Returns 0 when no request has been recorded for this account and extension.
        return getPreferenceManager().getLong(preference, 0L)
    }

    override fun saveAttemptsCount(count: Int, account: AccountModel) {
        val preference = getVerificationPassedKey(KEY_VERIFICAITON_ATTEMPTS_COUNT, account)
        getPreferenceManager().putInteger(preference, count)
    }

    override fun getAttemptsCount(account: AccountModel): Int {
        val preference = getVerificationPassedKey(KEY_VERIFICAITON_ATTEMPTS_COUNT, account)
        // Defaults to 0 attempts when nothing is stored yet.
        return getPreferenceManager().getInteger(preference, 0)
    }

    override fun saveVerificationPassed(isPassed: Boolean, account: AccountModel) {
        val preference = getVerificationPassedKey(KEY_VERIFICAITON_IS_PASSED, account)
        getPreferenceManager().putBoolean(preference, isPassed)
    }

    override fun isVerificationPassed(account: AccountModel): Boolean {
        val preference = getVerificationPassedKey(KEY_VERIFICAITON_IS_PASSED, account)
        // Defaults to false, so an account counts as unverified until saveVerificationPassed(true)
        // has run for it.
        return getPreferenceManager().getBoolean(preference, false)
    }

    override fun saveNeedShowMfaForNextLogin(needShow: Boolean, account: AccountModel) {
        val preference = getVerificationPassedKey(KEY_VERIFICAITON_SHOW_NEXT_LOGIN, account)
        getPreferenceManager().putBoolean(preference, needShow)
    }

    override fun isNeedShowMfaForNextLogin(account: AccountModel): Boolean {
        val preference = getVerificationPassedKey(KEY_VERIFICAITON_SHOW_NEXT_LOGIN, account)
        return getPreferenceManager().getBoolean(preference, false)
    }

    private fun getVerificationPassedKey(key: String, account: AccountModel): String {
        // The suffix is appended with no separator; for example, account id "42" with extension
        // "101" and the passed-flag key gives "42_101key_verificaiton_is_passed".
        return account.accountId + "_" + account.extension + key
    }

    override suspend fun verifyCode(code: String): Result<Unit> {
        return try {
            dataSource.verifyCode(code)
            Result.Success()
        } catch (e: Exception) {
            val error = ExceptionHandler.handle(e)
            when (error) {
                is NetworkError.BadRequest -> {
                    val response = (e as HttpException).response()
                    // Falls back to an empty string when there is no response or error body.
                    val responseBody = response?.errorBody()?.charStream()?.readText() ?: ""
                    try {
                        // Gson returns null for an empty body, so errorResponse is nullable and
                        // null falls through to the else branch, while malformed JSON throws
                        // JsonSyntaxException instead.
                        val errorResponse: ErrorResponse? = gson.fromJson<ErrorResponse>(responseBody, ErrorResponse::class.java)
                        // 71001 is the server's error code for a wrong verification code
                        when (errorResponse?.code) {
                            71001 -> Result.Failure(VerificationError.InvalidCode)
                            else -> Result.Failure(error)
                        }
                    } catch (e: JsonSyntaxException) {
                        // An unparseable body keeps the original bad-request error.
                        Result.Failure(error)
                    }
                }

                else -> Result.Failure(error)
            }
        }
    }

    /**
     * Shape of the server's JSON error body; only code is read here.
     */
    private class ErrorResponse(
        val code: Int,
        val status: Int,
        val error: String
    )

    companion object {
        /**
         * These are the suffixes that getVerificationPassedKey appends; renaming any of them
         * leaves values already saved under the old key unreachable.
         */
        private const val KEY_VERIFICAITON_SHOW_NEXT_LOGIN = "key_verificaiton_show_next_login"
        private const val KEY_VERIFICAITON_IS_PASSED = "key_verificaiton_is_passed"
        private const val KEY_VERIFICAITON_ATTEMPTS_COUNT = "key_verificaiton_attempts_count"
        private const val KEY_VERIFICAITON_LAST_TIMESTAMP = "key_verificaiton_last_timestamp"
    }

}
