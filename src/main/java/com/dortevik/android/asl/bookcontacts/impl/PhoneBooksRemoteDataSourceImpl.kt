/*
 * Fetches the phone books for one account from the web API. The call runs on the injected IO
 * dispatcher, so callers on any coroutine context can await it.
 */
package com.dortevik.android.asl.bookcontacts.impl

import com.dortevik.android.asl.bookcontacts.apis.PhoneBooksRemoteDataSource
import com.dortevik.android.asl.bookcontacts.webapi.PhoneBooksApi
import com.dortevik.android.asl.bookcontacts.webapi.models.PhoneBooksResponse

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class PhoneBooksRemoteDataSourceImpl @Inject constructor(
    private val ioDispatcher: CoroutineDispatcher,
    private val apiService: PhoneBooksApi
) : PhoneBooksRemoteDataSource {

    override suspend fun getPhoneBooks(accountId: String): PhoneBooksResponse {
        // An exception thrown by the API call leaves withContext and reaches the caller unchanged.
        return withContext(ioDispatcher) {
            apiService.getPhoneBooks(accountId)
        }
    }
}
