/*
 * Exposes only the phone-number lookup of KazooWebApiService and forwards the account id to the
 * service that BaseWebApi builds.
 */
package com.dortevik.android.asl.v2.network.api

import com.dortevik.android.asl.models.webapi.OomaPhoneNumbersSpnModel
import io.reactivex.Single
import okhttp3.Interceptor

class KazooWebApi(interceptors: List<Interceptor>) :
    BaseWebApi<KazooWebApiService>(interceptors, KazooWebApiService::class.java) {

    fun getNumbers(accountId: String): Single<OomaPhoneNumbersSpnModel> =
            service.getNumbers(accountId)

}
