/*
 * Implements VerificationRepository by asking the remote data source to send or check a
 * verification code and turning any thrown exception into a Result failure through
 * ExceptionHandler. Per-account verification state is kept in the preference manager under keys
 * built by getVerificationPassedKey: the last request timestamp, the attempt count, the passed
 * flag and the show-on-next-login flag. Only verifyCode reads the server's error body, so it can
 * tell a wrong code apart from other bad requests. The data source is created once per repository,
 * while the preference manager is looked up on every access.
 */
package com.dortevik.android.asl.login.verification.data

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.login.verification.data.source.VerificationRemoteDataSourceImpl
import com.dortevik.android.asl.login.verification.domain.VerificationError
import com.dortevik.android.asl.login.verification.domain.VerificationRepository
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.asl.main.mattermost.infrastructure.Serializer
import kotlin.io.readText
import retrofit2.HttpException

class VerificationRepositoryImpl : VerificationRepository {

    /**
     * Resolved from ServiceManager on each read rather than cached; the cast throws
     * ClassCastException if the manager registered as "preference" is not an IPreferenceManager.
     */
    private val preferenceManager: IPreferenceManager
        get() = ServiceManager.getInstance().getManager("preference") as IPreferenceManager

    private val dataSource: VerificationRemoteDataSourceImpl =
        VerificationRemoteDataSourceImpl()

    override suspend fun requestVerificationCode(): Result<Unit> {
        return try {
            dataSource.requestVerificationCode()
            Result.Success()
        } catch (e: Exception) {
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    override fun saveLastRequestCodeTimestamp(timestamp: Long, account: AccountModel) {
        preferenceManager.putLong(getVerificationPassedKey("key_verificaiton_last_timestamp", account), timestamp)
    }

    /**
     * Returns 0 when nothing has been saved yet for this account.
     */
    override fun getLastRequestCodeTimestamp(account: AccountModel): Long =
        preferenceManager.getLong(getVerificationPassedKey("key_verificaiton_last_timestamp", account), 0)

    override fun saveAttemptsCount(count: Int, account: AccountModel) {
        preferenceManager.putInteger(getVerificationPassedKey("key_verificaiton_attempts_count", account), count)
    }

    /**
     * Defaults to 0 attempts for an account with no stored count.
     */
    override fun getAttemptsCount(account: AccountModel): Int =
        preferenceManager.getInteger(getVerificationPassedKey("key_verificaiton_attempts_count", account), 0)

    override fun saveVerificationPassed(isPassed: Boolean, account: AccountModel) {
        preferenceManager.putBoolean(getVerificationPassedKey("key_verificaiton_is_passed", account), isPassed)
    }

    /**
     * An account with no stored flag counts as not verified.
     */
    override fun isVerificationPassed(account: AccountModel): Boolean =
        preferenceManager.getBoolean(getVerificationPassedKey("key_verificaiton_is_passed", account), false)

    override fun saveNeedShowMfaForNextLogin(needShow: Boolean, account: AccountModel) {
        preferenceManager.putBoolean(getVerificationPassedKey("key_verificaiton_show_next_login", account), needShow)
    }

    override fun isNeedShowMfaForNextLogin(account: AccountModel): Boolean =
        preferenceManager.getBoolean(getVerificationPassedKey("key_verificaiton_show_next_login", account), false)

    /**
     * The result is accountId, "_", extension, then the key, with no separator before the key;
     * e.g. accountId "42", extension "101" and key "key_verificaiton_is_passed" give
     * "42_101key_verificaiton_is_passed".
     */
    private fun getVerificationPassedKey(key: String, account: AccountModel): String =
        account.accountId + "_" + account.extension + key

    /**
     * Built on first use, which only happens when verifyCode parses an error body.
     */
    private val gson: Gson by lazy { Serializer.getGsonBuilder().create() } // LazyThreadSafetyMode.SYNCHRONIZED

    /**
     * Shape of the server's JSON error body; verifyCode reads only code.
     */
    private class ErrorResponse(val code: Int,
                                val status: Int,
                                val error: String)

    override suspend fun verifyCode(code: String): Result<Unit> {
        try {
            dataSource.verifyCode(code)
        } catch (e: Exception) {
            val networkError = ExceptionHandler.handle(e)
            // Only a BadRequest gets its body inspected; every other classified error goes
            // straight to the return below.
            if(networkError is NetworkError.BadRequest) {
                // Relies on a BadRequest always being produced from an HttpException, whose error
                // body carries the server's JSON.
                val response = (e as HttpException).response()
                // Reads the whole error body as text, falling back when there is no response or no
                // body.
                val errorBody = response?.errorBody()?.charStream()?.readText() ?: ""
                try {
                    val errorResponse: ErrorResponse? = gson.fromJson(errorBody, ErrorResponse::class.java)
                    // 71001 is the server error code for a wrong verification code
                    return if(errorResponse?.code == 71001) {
                        Result.Failure(VerificationError.InvalidCode)
                    } else {
                        Result.Failure(networkError)
                    }

                } catch (e1: JsonSyntaxException) {
                    // A body that is not valid JSON keeps the generic BadRequest failure.
                    return Result.Failure(networkError)
                }
            }
            return Result.Failure(networkError)
        }
        return Result.Success()
    }
}
