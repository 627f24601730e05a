/*
 * Declares the two auth endpoints as paths relative to the base URL that BaseWebApi supplies.
 */
package com.dortevik.android.asl.v2.network.api

import com.dortevik.android.asl.models.webapi.KazooAuthUserModel
import com.dortevik.android.asl.models.webapi.KazooAuthUserResponseModel
import com.dortevik.android.asl.models.webapi.ResetPasswordModel
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT

interface AuthWebApiService : WebApiService {
    /**
     * Login is a PUT of the credentials model to user_auth, and the reply is parsed into
     * KazooAuthUserResponseModel.
     */
    @PUT("user_auth")
    fun authorizeUser(@Body authUserData: KazooAuthUserModel): Single<KazooAuthUserResponseModel>

    @POST("login/reset_password")
    fun resetPassword(@Body resetPasswordModel: ResetPasswordModel): Single<ResponseBody>
}
