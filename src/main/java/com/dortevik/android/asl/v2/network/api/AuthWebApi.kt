/*
 * Wraps AuthWebApiService, which BaseWebApi builds with the given interceptors against the URL
 * read from app config, and passes each call through unchanged.
 */
package com.dortevik.android.asl.v2.network.api

import com.dortevik.android.asl.models.webapi.KazooAuthUserModel
import com.dortevik.android.asl.models.webapi.KazooAuthUserResponseModel
import com.dortevik.android.asl.models.webapi.ResetPasswordModel
import io.reactivex.Single
import okhttp3.Interceptor
import okhttp3.ResponseBody

class AuthWebApi(interceptors: List<Interceptor>) :
        BaseWebApi<AuthWebApiService>(interceptors, AuthWebApiService::class.java) {

    fun authorizeUser(authUserData: KazooAuthUserModel): Single<KazooAuthUserResponseModel> =
            service.authorizeUser(authUserData)

    /**
     * Returns the raw body, so nothing in the reply is parsed.
     */
    fun resetPassword(resetPasswordModel: ResetPasswordModel): Single<ResponseBody> = service.resetPassword(resetPasswordModel)
}
