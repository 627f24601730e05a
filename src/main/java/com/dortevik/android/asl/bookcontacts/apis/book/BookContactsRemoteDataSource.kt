/*
 * Declares remote calls on a single phone book: fetching its contacts, and adding one number with
 * an optional contact name. Both return a PhoneBookContactsWebModel and may throw.
 */
package com.dortevik.android.asl.bookcontacts.apis.book

import com.dortevik.android.asl.bookcontacts.webapi.models.PhoneBookContactsWebModel

interface BookContactsRemoteDataSource {
    @Throws(Exception::class)
    suspend fun getPhoneBookContacts(
        accountId: String,
        bookId: String
    ): PhoneBookContactsWebModel

    @Throws(Exception::class)
    suspend fun addBookContact(
        accountId: String,
        bookId: String,
        bookName: String,
        number: String,
        contactName: String?
    ): PhoneBookContactsWebModel
}
