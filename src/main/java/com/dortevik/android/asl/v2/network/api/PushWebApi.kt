/*
 * Forwards push token registration, removal and test-send calls, with arguments in the same order,
 * to the Retrofit push service that BaseWebApi builds. Each reply is a raw body.
 */
package com.dortevik.android.asl.v2.network.api

import com.dortevik.android.asl.models.PushTokenModel
import com.dortevik.android.asl.models.webapi.PushVerificationModel
import io.reactivex.Single
import okhttp3.Interceptor
import okhttp3.ResponseBody

class PushWebApi(interceptors: List<Interceptor>) :
        BaseWebApi<PushWebApiService>(interceptors, PushWebApiService::class.java) {

    fun registerPushToken(
        tokenModel: PushTokenModel,
        accountId: String,
        deviceId: String
    ): Single<ResponseBody> = service.registerPushToken(tokenModel, accountId, deviceId)

    /**
     * Unregistering is scoped to the account only, with no device id, unlike registerPushToken.
     */
    fun unregisterPushToken(tokenModel: PushTokenModel, accountId: String): Single<ResponseBody> = service.unregisterPushToken(tokenModel, accountId)

    fun verifyPushNotifications(tokenModel: PushVerificationModel, accountId: String): Single<ResponseBody> = service.verifyPushNotifications(tokenModel, accountId)
}
