/*
 * Declares the push endpoints, all under per-account push paths and all returning the raw body.
 */
package com.dortevik.android.asl.v2.network.api

import com.dortevik.android.asl.models.PushTokenModel
import com.dortevik.android.asl.models.webapi.PushVerificationModel
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path

interface PushWebApiService : WebApiService {
    /**
     * Registration is scoped to one device, with both ids filled into the path.
     */
    @POST("accounts/{account_id}/devices/{device_id}/ooma_push/register")
    fun registerPushToken(
        @Body tokenModel: PushTokenModel,
        @Path("account_id") accountId: String,
        @Path("device_id") deviceId: String
    ): Single<ResponseBody>

    @HTTP(method = "DELETE", path = "accounts/{account_id}/ooma_push/register", hasBody = true)
    fun unregisterPushToken(@Body tokenModel: PushTokenModel, @Path("account_id") accountId: String): Single<ResponseBody>

    /**
     * Posts the verification model to the account's send path.
     */
    @POST("accounts/{account_id}/ooma_push/send")
    fun verifyPushNotifications(@Body tokenModel: PushVerificationModel, @Path("account_id") accountId: String): Single<ResponseBody>
}
