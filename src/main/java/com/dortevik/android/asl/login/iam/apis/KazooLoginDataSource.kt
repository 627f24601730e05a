/*
 * Contract for fetching account info with an auth token; failures surface as exceptions.
 */
package com.dortevik.android.asl.login.iam.apis

import com.dortevik.android.asl.login.iam.webapi.models.KazooInfoResponse

interface KazooLoginDataSource {
    @Throws(Exception::class)
    suspend fun getKazooInfo(authToken: String): KazooInfoResponse

}
