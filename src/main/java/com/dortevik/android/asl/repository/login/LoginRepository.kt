/*
 * Defines the login contract: a blocking authentication call that throws on IO or network failure,
 * and a suspending web API login that reports its outcome as a Result.
 */
package com.dortevik.android.asl.repository.login

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.webapi.AuthenticateResult
import com.dortevik.android.asl.network.exceptions.NetworkException
import java.io.IOException

interface LoginRepository {

    @Throws(IOException::class, NetworkException::class)
    fun authenticateUser(userName: String, extension: String, password: String, isSso: Boolean): AuthenticateResult

    suspend fun loginWebApi(login: String, extension: String, password: String): Result<Unit>
}
