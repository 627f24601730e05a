/*
 * Declares the suspend calls that login code makes to the identity service. These cover token
 * exchange by authorization code or by password, token refresh and logout. They also cover role
 * and account lookup, the email check, and password change or reset.
 */
package com.dortevik.android.asl.login.iam.apis

import com.dortevik.android.asl.login.iam.webapi.models.IamCheckUserResponse
import com.dortevik.android.asl.login.iam.webapi.models.IamKazooDataResponse
import com.dortevik.android.asl.login.iam.webapi.models.IamRefreshTokensResponse
import com.dortevik.android.asl.login.iam.webapi.models.IamRolesResponse
import com.dortevik.android.asl.login.iam.webapi.models.IamTokensResponse

interface IamLoginDataSource {
    suspend fun getRoles(accessToken: String): List<IamRolesResponse>
    suspend fun getKazooData(id: Long, accessToken: String): IamKazooDataResponse
    /**
     * Exchanges an authorization code and its PKCE code verifier for tokens. It overloads the
     * email and password form below.
     */
    suspend fun getIamTokens(redirectUri: String, code: String, clientId: String, codeVerifier: String): IamTokensResponse
    suspend fun logout(refreshToken: String)
    suspend fun refreshIamTokens(refreshToken: String): IamRefreshTokensResponse
    suspend fun checkEmail(email: String): IamCheckUserResponse
    suspend fun getIamTokens(email: String, password: String): IamTokensResponse
    suspend fun changeIamPassword(oldPassword: String, newPassword: String)
    suspend fun forgotIamPassword(email: String)
}
