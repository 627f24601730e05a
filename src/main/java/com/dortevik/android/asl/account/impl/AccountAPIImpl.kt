/*
 * Sends a password change for one user of an account to the web API and turns the outcome into a
 * Result. changePassword wraps the password in PasswordChangeModel and calls the Retrofit service
 * built from ApiServiceDI's URL and interceptors. Any exception is logged and mapped through
 * ExceptionHandler into a Failure.
 */
package com.dortevik.android.asl.account.impl

import com.dortevik.android.asl.account.apis.AccountAPI
import com.dortevik.android.asl.account.impl.webapi.AccountWebAPI
import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.utils.ASLog

class AccountAPIImpl : AccountAPI {

    private val di = ApiServiceDI()
    // Built on each use, so it follows the server address the app config holds now.
    private val apiService: AccountWebAPI get() = WebAPIHelper.getInstance().getRetrofit(
        di.webUrl, di.interceptors.toTypedArray()
    ).create(AccountWebAPI::class.java)

    override suspend fun changePassword(accountId: String, userId: String, password: String): Result<Void?> {
        val passwordChangeModel = PasswordChangeModel(PasswordChangeModel.Data(password))
        return try {
            apiService.changePassword(accountId, userId, passwordChangeModel)
            // The returned user model is dropped; reaching this line only means the request did
            // not throw.
            Result.Success()
        } catch (e: Exception) {
            ASLog.e("Unable to execute retrofit request: ${e.message}", e)
            Result.Failure(ExceptionHandler.handle(e))
        }
    }
}
