/*
 * Declares the remote fetch of an account's phone books; implementations may throw any exception.
 */
package com.dortevik.android.asl.bookcontacts.apis

import com.dortevik.android.asl.bookcontacts.webapi.models.PhoneBooksResponse

interface PhoneBooksRemoteDataSource {
    @Throws(Exception::class)
    suspend fun getPhoneBooks(accountId: String): PhoneBooksResponse
}
