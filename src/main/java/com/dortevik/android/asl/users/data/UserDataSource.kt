/*
 * Fetches and updates user records from the web API through a Retrofit-built UsersApi. Each
 * instance builds its own client once, at construction, from the base URL and interceptors. Each
 * method passes its arguments straight through, so HTTP and network errors reach the caller as the
 * declared exceptions.
 */
package com.dortevik.android.asl.users.data

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.managers.web.WebAPIHelper
import com.dortevik.android.asl.models.webapi.HeroUsersPostModel
import com.dortevik.android.asl.models.webapi.KazooUserWebModel
import com.dortevik.android.asl.network.exceptions.NetworkException
import java.io.IOException

class UserDataSource(val webUrl: String? = null) {

    private val di: ApiServiceDI = ApiServiceDI()

    /**
     * Uses the constructor URL when given and otherwise the one from di. This initializer reads
     * di, so di must stay declared above it; swapped, di would still be null here.
     */
    private val apiService: UsersApi = WebAPIHelper.getInstance()
        .getRetrofit(webUrl ?: di.webUrl, *di.interceptors.toTypedArray())
        .create(UsersApi::class.java)

    @Throws(IOException::class, NetworkException::class)
    suspend fun getUsersHeroEndpoint(accountId: String, idsWithRevisionsMap: Map<String, String>? = null): Map<String, KazooUserWebModel.Data>? {
        // A null map sends the no-argument payload rather than passing null into the model.
        val payload = if (idsWithRevisionsMap == null) {
            HeroUsersPostModel()
        } else {
            HeroUsersPostModel(idsWithRevisionsMap)
        }
        return apiService.getUsersHeroEndpoint(accountId, payload)
    }

    @Throws(IOException::class, NetworkException::class)
    suspend fun getUser(accountId: String, ownerId: String): KazooUserWebModel? {
        return apiService.getUser(accountId, ownerId)
    }

    @Throws(IOException::class, NetworkException::class)
    suspend fun updateUser(accountId: String, ownerId: String, userModel: KazooUserWebModel) {
        apiService.updateUser(accountId, ownerId, userModel)
    }
}
