/*
 * Binds IamTokenApi to Retrofit for a provider whose code exchange and full refresh both POST
 * form-encoded fields to the same oauth2/token path, relative to the client's base URL. The
 * refresh overload that takes only a token sends it as the refresh_token query parameter with no
 * body, and parses a different response type.
 */
package com.dortevik.android.asl.login.iam.webapi

import com.dortevik.android.asl.login.iam.webapi.models.IamRefreshTokensResponse
import com.dortevik.android.asl.login.iam.webapi.models.IamTokensResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface AmazonCognitoIamTokenApi : IamTokenApi {

    companion object {
        private const val GET_IAM_TOKEN = "oauth2/token"
        private const val REFRESH_IAM_TOKENS = "oauth2/token"
        private const val REFRESH_TOKEN = "refresh_token"
    }

    /**
     * Retrofit leaves out the Authorization header when authHeader is null, and the defaults for
     * grantType and authHeader come from IamTokenApi.
     */
    @FormUrlEncoded
    @POST(GET_IAM_TOKEN)
    override suspend fun getIamTokens(@Field("client_id") clientId: String,
                                      @Field("redirect_uri") redirectUri: String,
                                      @Field("grant_type") grantType: String,
                                      @Field("code") code: String,
                                      @Field(value = "code_verifier") codeVerifier: String,
                                      @Header("Authorization") authHeader: String?): IamTokensResponse

    @FormUrlEncoded
    @POST(REFRESH_IAM_TOKENS)
    override suspend fun refreshTokens(@Field("refresh_token") refreshToken: String,
                                       @Field("client_id") clientId: String,
                                       @Field("redirect_uri") redirectUri: String,
                                       @Header("Authorization") authHeader: String?,
                                       @Field("grant_type") grantType: String): IamTokensResponse

    @POST(REFRESH_IAM_TOKENS)
    override suspend fun refreshTokens(@Query(REFRESH_TOKEN) refreshToken: String): IamRefreshTokensResponse
}
