package com.dortevik.android.asl.selectapp.data

import com.dortevik.android.asl.selectapp.data.models.CodeServerInfoResponse
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The access code service: it answers a known code with the server URLs of that customer, and an
 * unknown code with 404.
 */
internal interface AccessCodesApi {

    @GET("codes/{access_code}")
    suspend fun getServerInfo(@Path("access_code") accessCode: String): CodeServerInfoResponse

    companion object {
        const val PRODUCTION_URL = "https://access-codes.example/"
        const val NON_PRODUCTION_URL = "https://access-codes-staging.example/"
    }
}
