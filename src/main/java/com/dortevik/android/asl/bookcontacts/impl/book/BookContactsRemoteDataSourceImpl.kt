/*
 * Sends phone-book contact requests to the web API on the IO dispatcher. One call fetches a book's
 * contacts. The other wraps a single number and an optional name into a one-entity book payload,
 * posts it, and returns whatever the API answers.
 */
package com.dortevik.android.asl.bookcontacts.impl.book

import com.dortevik.android.asl.bookcontacts.apis.book.BookContactsRemoteDataSource
import com.dortevik.android.asl.bookcontacts.webapi.PhoneBooksApi
import com.dortevik.android.asl.bookcontacts.webapi.models.PhoneBookContactsWebModel

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class BookContactsRemoteDataSourceImpl @Inject constructor(
    private val ioDispatcher: CoroutineDispatcher,
    private val apiService: PhoneBooksApi
) : BookContactsRemoteDataSource {

    override suspend fun getPhoneBookContacts(
        accountId: String,
        bookId: String
    ): PhoneBookContactsWebModel {
        return withContext(ioDispatcher) {
            apiService.getPhoneBookContacts(accountId, bookId)
        }
    }

    override suspend fun addBookContact(accountId: String, bookId: String, bookName: String, number: String, contactName: String?): PhoneBookContactsWebModel {
        return withContext(ioDispatcher) {
            // Each add sends exactly one entity with one number. A null contactName is passed
            // through as a null name.
            val entity = PhoneBookContactsWebModel.Entity(name = contactName, numbers = listOf(number))
            // The account and book ids go into the body and are also passed to the API call as
            // separate arguments.
            val phoneBookData = PhoneBookContactsWebModel.PhoneBookData(bookId, bookName, accountId, listOf(entity))
            apiService.addPhoneBookContact(accountId, bookId, PhoneBookContactsWebModel(phoneBookData))
        }
    }
}
