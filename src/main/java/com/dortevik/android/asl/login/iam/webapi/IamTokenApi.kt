/*
 * Token-endpoint contract that each provider's Retrofit interface implements.
 */
package com.dortevik.android.asl.login.iam.webapi

import com.dortevik.android.asl.login.iam.webapi.models.IamRefreshTokensResponse
import com.dortevik.android.asl.login.iam.webapi.models.IamTokensResponse

interface IamTokenApi {

    /**
     * Implementations inherit these defaults, so callers usually pass only the client, redirect
     * URI, code and verifier.
     */
    suspend fun getIamTokens(
        clientId: String,
        redirectUri: String,
        grantType: String = "authorization_code",
        code: String,
        codeVerifier: String,
        authHeader: String? = null
    ): IamTokensResponse

    /**
     * Here authHeader has no default, so callers must pass it, even as null.
     */
    suspend fun refreshTokens(
        refreshToken: String,
        clientId: String,
        redirectUri: String,
        authHeader: String?,
        grantType: String = "refresh_token"
    ): IamTokensResponse

    suspend fun refreshTokens(refreshToken: String): IamRefreshTokensResponse

}
