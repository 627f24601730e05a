/*
 * Declares the IAM login contract: token retrieval by authorisation code or by email and password,
 * user check, roles, Kazoo data, password change and reset, logout and token refresh. Network
 * calls are suspend functions; most report failure through Result, while the two token-refresh
 * functions declare IOException and NetworkException instead.
 */
package com.dortevik.android.asl.login.iam.repository

import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.login.iam.interactors.models.IamKazooDomainModel
import com.dortevik.android.asl.login.iam.interactors.models.IamRoleDomainModel
import com.dortevik.android.asl.login.iam.interactors.models.IamTokensDomainModel
import com.dortevik.android.asl.login.iam.interactors.models.IamUserDomainModel
import com.dortevik.android.asl.network.exceptions.NetworkException
import java.io.IOException

interface IamLoginRepository {
    // AccessToken has been expired and need to be updated
    @Throws(IOException::class, NetworkException::class)
    suspend fun updateIamAccessToken()

    /**
     * Exchanges an authorisation code and the PKCE code verifier, obtained after the identity
     * provider redirect, for IAM tokens.
     */
    suspend fun getIamTokens(redirectUri: String, code: String, clientId: String, codeVerifier: String)
            : Result<IamTokensDomainModel>

    suspend fun getIamTokens(email: String, password: String): Result<IamTokensDomainModel>
    suspend fun checkUser(email: String, codeVerifier: String): Result<IamUserDomainModel>
    suspend fun getRoles(token: String): Result<List<IamRoleDomainModel>>
    suspend fun getKazooData(id: Long, token: String): Result<IamKazooDomainModel>
    suspend fun changeIamPassword(oldPassword: String, newPassword: String)
            : Result<IamTokensDomainModel>

    suspend fun forgotIamPassword(email: String): Result<Unit>

    /**
     * Not suspending, so it reads locally held tokens without a network call; the nullable return
     * allows for having none.
     */
    fun getIamTokensLocally(): IamTokensDomainModel?

    suspend fun logout(refreshToken: String) : Result<Unit>

    /**
     * Declared to throw IOException or NetworkException instead of returning a Result.
     */
    @Throws(IOException::class, NetworkException::class)
    suspend fun updateAccessToken(roleId: Long, userName: String, isSso: Boolean)
}
