/*
 * Implements the IAM login repository over an IamLoginDataSource and saves tokens in ApiTokenStore
 * along the way. Most methods wrap one data-source call in try/catch and turn any exception into
 * Result.Failure through ExceptionHandler.handle. The two refresh methods instead rethrow network
 * errors as their exception and IO errors as IOException. Refresh reads the stored refresh token,
 * asks the data source for new tokens and saves them before any Kazoo token is fetched with the
 * new access token.
 */
package com.dortevik.android.asl.login.iam.repository

import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.NetworkError
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.errorhandling.domain.toException
import com.dortevik.android.asl.login.iam.apis.IamLoginDataSource
import com.dortevik.android.asl.login.iam.interactors.models.IamKazooDomainModel
import com.dortevik.android.asl.login.iam.interactors.models.IamRoleDomainModel
import com.dortevik.android.asl.login.iam.interactors.models.IamRoleType
import com.dortevik.android.asl.login.iam.interactors.models.IamTokensDomainModel
import com.dortevik.android.asl.login.iam.interactors.models.IamUserDomainModel
import com.dortevik.android.asl.login.iam.webapi.models.IamRefreshTokensResponse
import com.dortevik.android.asl.login.iam.webapi.models.IamRolesResponseMapper
import com.dortevik.android.asl.managers.ApiTokenStore
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.utils.ASLog
import java.io.IOException

private const val LOG_TAG = "IamLoginRepositoryImpl:"

class IamLoginRepositoryImpl(
    private val iamLoginDataSource: IamLoginDataSource
) : IamLoginRepository {

    @Throws(IOException::class, NetworkException::class)
    override suspend fun updateAccessToken(roleId: Long, userName: String, isSso: Boolean) = try {
        val iamRecords = updateIamTokensInternal()
        if (iamRecords != null) {
            val iamKazooRecords = iamLoginDataSource.getKazooData(roleId, iamRecords.accessToken)
            ApiTokenStore.saveAccessToken(iamKazooRecords.kazooAuthToken, userName, isSso)
        } else {
            ASLog.e("IamLoginRepositoryImpl: updateAccessToken: Failed to update IAM token")
        }
    } catch (ex: Exception) {
        // NetworkError and IOError reach the caller as exceptions, matching @Throws; any other
        // handled error is only logged and the call returns normally.
        when (val handledError = ExceptionHandler.handle(ex)) {
            is NetworkError -> throw handledError.toException()
            is Error.IOError -> throw IOException()
            else -> ASLog.e("IamLoginRepositoryImpl:: updateAccessToken", ex)
        }
    }

    @Throws(IOException::class, NetworkException::class)
    override suspend fun updateIamAccessToken() = try {
        updateIamTokensInternal()
        // Unit keeps the try expression's type Unit; without it the inferred return type would be
        // wider than Unit and would not match the interface.
        Unit
    } catch (ex: java.lang.Exception) {
        // Unlike updateAccessToken, errors other than network and IO ones are dropped without
        // logging.
        when (val handledError = ExceptionHandler.handle(ex)) {
            is NetworkError -> throw handledError.toException()
            is Error.IOError -> throw IOException()
            else -> Unit
        }
    }

    override suspend fun checkUser(
        email: String,
        codeVerifier: String
    ): Result<IamUserDomainModel> = try {
        val response = iamLoginDataSource.checkEmail(email)
        // An internal account gets UserDisabled instead of a redirect; otherwise the verifier is
        // hashed into an S256 challenge and put into the identity provider authorize URL with the
        // email as login hint.
        if (response.internal) {
            Result.Success(IamUserDomainModel.UserDisabled)
        } else {
            val codeChallenge = IamAuthorisationHelper.getCodeChallenge(codeVerifier)
            val redirectUri =
                IamAuthorisationHelper.createIdpRedirectUri(response.idpId, codeChallenge, email)
            if (redirectUri != null) {
                Result.Success(IamUserDomainModel.UserActive(redirectUri))
            } else {
                // createIdpRedirectUri gives null when no IAM server config is loaded, which
                // becomes IncorrectDataError.
                Result.Failure(Error.IncorrectDataError)
            }
        }
    } catch (ex: Exception) {
        Result.Failure(ExceptionHandler.handle(ex))
    }

    override suspend fun getIamTokens(
        email: String,
        password: String
    ): Result<IamTokensDomainModel> = try {
        val response = iamLoginDataSource.getIamTokens(email, password)
        // Tokens are saved before the Result is built so a later refresh can find the refresh
        // token.
        ApiTokenStore.saveIamTokens(response.accessToken, response.refreshToken)
        Result.Success(IamTokensDomainModel(response.accessToken, response.refreshToken))
    } catch (ex: Exception) {
        Result.Failure(ExceptionHandler.handle(ex))
    }

    override suspend fun changeIamPassword(
        oldPassword: String,
        newPassword: String
    ): Result<IamTokensDomainModel> = try {
        iamLoginDataSource.changeIamPassword(oldPassword, newPassword)
        // Returns Result.Success() with no argument; nothing from the data source's reply is used.
        Result.Success()
    } catch (ex: Exception) {
        Result.Failure(ExceptionHandler.handle(ex))
    }

    override suspend fun forgotIamPassword(email: String): Result<Unit> = try {
        iamLoginDataSource.forgotIamPassword(email)
        Result.Success()
    } catch (ex: Exception) {
        Result.Failure(ExceptionHandler.handle(ex))
    }

    override suspend fun getIamTokens(
        redirectUri: String,
        code: String,
        clientId: String,
        codeVerifier: String
    ): Result<IamTokensDomainModel> = try {
        // Code-exchange path, with the same token storage as the password login.
        val response = iamLoginDataSource.getIamTokens(redirectUri, code, clientId, codeVerifier)
        ApiTokenStore.saveIamTokens(response.accessToken, response.refreshToken)
        Result.Success(IamTokensDomainModel(response.accessToken, response.refreshToken))
    } catch (ex: Exception) {
        Result.Failure(ExceptionHandler.handle(ex))
    }

    override suspend fun logout(refreshToken: String): Result<Unit> = try {
        iamLoginDataSource.logout(refreshToken)
        Result.Success()
    } catch (ex: Exception) {
        Result.Failure(ExceptionHandler.handle(ex))
    }

    /**
     * Reads straight from ApiTokenStore without a network call.
     */
    override fun getIamTokensLocally() = ApiTokenStore.getIamTokens()

    override suspend fun getRoles(token: String) = try {
        // Maps each role response to a domain model, then filters the list with removeOwners.
        val result = iamLoginDataSource.getRoles(token)
            .map { IamRolesResponseMapper.run { it.toDomainModel() } }
        Result.Success(removeOwners(result))
    } catch (ex: Exception) {
        Result.Failure(ExceptionHandler.handle(ex))
    }

    override suspend fun getKazooData(id: Long, token: String) = try {
        val response = iamLoginDataSource.getKazooData(id, token)
        val result = with(response) {
            IamKazooDomainModel(
                kazooAuthToken,
                kazooAccountId,
                kazooAccountName,
                kazooUserId
            )
        }
        // Side effect: the Kazoo token is stored under the account name with isSso true, unlike
        // updateAccessToken, which passes the caller's user name and flag.
        ApiTokenStore.saveAccessToken(result.kazooAuthToken, result.kazooAccountName, true)
        Result.Success(result)
    } catch (ex: Exception) {
        Result.Failure(ExceptionHandler.handle(ex))
    }

    private suspend fun updateIamTokensInternal(): IamRefreshTokensResponse? {
        // Returns null without a network call when no refresh token is stored; a failing refresh
        // throws to the caller before anything is saved.
        val oldTokens = ApiTokenStore.getIamTokens()
        val oldRefreshToken = oldTokens?.refreshToken
        return if (oldRefreshToken != null) {
            val iamRecords = iamLoginDataSource.refreshIamTokens(oldRefreshToken)
            ApiTokenStore.saveIamTokens(iamRecords.accessToken, iamRecords.refreshToken)
            iamRecords
        } else {
            ASLog.e("IamLoginRepositoryImpl: updateIamAccessTokenInternal: Unable to update IAM accessToken, because refreshToken is null")
            null
        }
    }

    // Drops owner roles and roles without an extension.
    private fun removeOwners(rolesData: List<IamRoleDomainModel>): List<IamRoleDomainModel> {
        val mutableRolesData = rolesData.toMutableList()
        // Example: of an Owner with extension 101, a non-owner with blank extension and a
        // non-owner with 102, only the last is kept.
        mutableRolesData.removeAll {
            it.role == IamRoleType.Owner || it.extension.isBlank()
        }
        return mutableRolesData
    }
}
