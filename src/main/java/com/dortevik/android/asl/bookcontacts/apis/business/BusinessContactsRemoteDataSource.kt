/*
 * Declares remote operations on a business phone book: creating the book, fetching its contacts,
 * adding one contact entity and removing a list of contact actions. Each call may throw and
 * returns a BusinessPhoneBookWebModel. Every call except getContacts also takes an owner
 * identifier, and adding or removing also needs the book identifier and name.
 */
package com.dortevik.android.asl.bookcontacts.apis.business

import com.dortevik.android.asl.bookcontacts.webapi.models.BusinessContactActionModel
import com.dortevik.android.asl.bookcontacts.webapi.models.BusinessContactEntity
import com.dortevik.android.asl.bookcontacts.webapi.models.BusinessPhoneBookWebModel

interface BusinessContactsRemoteDataSource {

    @Throws(Exception::class)
    suspend fun createBusinessBook(
        accountId: String,
        ownerId: String,
        bookName: String,
        entity: BusinessContactEntity
    ): BusinessPhoneBookWebModel

    @Throws(Exception::class)
    suspend fun getContacts(
        accountId: String,
        bookId: String
    ): BusinessPhoneBookWebModel

    @Throws(Exception::class)
    suspend fun addContact(
        accountId: String,
        ownerId: String,
        bookId: String,
        bookName: String,
        entity: BusinessContactEntity
    ): BusinessPhoneBookWebModel

    @Throws(Exception::class)
    suspend fun removeContact(
        accountId: String,
        ownerId: String,
        bookId: String,
        bookName: String,
        entities: List<BusinessContactActionModel>
    ): BusinessPhoneBookWebModel
}
