/*
 * Binds IamTokenApi to Retrofit for this provider's paths. The code exchange and the full refresh
 * both POST form-encoded fields to oauth2/token/, trailing slash included. The token-only refresh
 * POSTs to token/refresh with the token in the refreshToken query parameter.
 */
package com.dortevik.android.asl.login.iam.webapi

import com.dortevik.android.asl.login.iam.webapi.models.IamRefreshTokensResponse
import com.dortevik.android.asl.login.iam.webapi.models.IamTokensResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface KazooIamTokenApi : IamTokenApi {

    companion object {
        private const val GET_IAM_TOKEN = "oauth2/token/"
        private const val REFRESH_IAM_TOKENS = "token/refresh"
        private const val REFRESH_TOKEN = "refreshToken"
    }

    @FormUrlEncoded
    @POST(GET_IAM_TOKEN)
    override suspend fun getIamTokens(@Field("client_id") clientId: String,
                                      @Field("redirect_uri") redirectUri: String,
                                      @Field("grant_type") grantType: String,
                                      @Field("code") code: String,
                                      @Field(value = "code_verifier") codeVerifier: String,
                                      @Header("Authorization") authHeader: String?): IamTokensResponse

    /**
     * This uses GET_IAM_TOKEN, not REFRESH_IAM_TOKENS. A full refresh goes to the same endpoint as
     * the code exchange, and only grant_type tells the two apart; grant_type defaults to
     * refresh_token.
     */
    @FormUrlEncoded
    @POST(GET_IAM_TOKEN)
    override suspend fun refreshTokens(@Field("refresh_token") refreshToken: String,
                                       @Field("client_id") clientId: String,
                                       @Field("redirect_uri") redirectUri: String,
                                       @Header("Authorization") authHeader: String?,
                                       @Field("grant_type") grantType: String): IamTokensResponse

    /**
     * The query name here is refreshToken, unlike the refresh_token form field above, and the call
     * has no body.
     */
    @POST(REFRESH_IAM_TOKENS)
    override suspend fun refreshTokens(@Query(REFRESH_TOKEN) refreshToken: String): IamRefreshTokensResponse

}
