/*
 * Declares suspend operations that read an account's book contacts, from cache or remote, and add
 * one contact, wrapping the outcomes in Result.
 */
package com.dortevik.android.asl.bookcontacts.repository.book

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.bookcontacts.models.book.BookContactDomainModel
import com.dortevik.android.asl.errorhandling.domain.Result

interface BookContactsRepository {
    suspend fun getContacts(
        accountProperties: AccountProperties,
        forceRequest: Boolean = false
    ): Result<List<BookContactDomainModel>>

    /**
     * Returns a plain list rather than a Result, so any error here reaches the caller as an
     * exception.
     */
    suspend fun getContactsLocally(accountProperties: AccountProperties): List<BookContactDomainModel>

    suspend fun addContact(
        accountProperties: AccountProperties,
        number: String,
        contactName: String?
    ): Result<List<BookContactDomainModel>>
}
