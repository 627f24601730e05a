/*
 * Implements the business contacts remote source by running each PhoneBooksApi call inside
 * withContext(ioDispatcher), so callers may invoke it from any coroutine context. The create, add
 * and remove methods build a book payload from the caller's identifiers and wrap it in the
 * matching web model. They send it with the account id, and the book id where one exists, as
 * separate arguments. Every method returns the BusinessPhoneBookWebModel that the API gives back,
 * and no state is kept between calls.
 */
package com.dortevik.android.asl.bookcontacts.impl.business

import com.dortevik.android.asl.bookcontacts.apis.business.BusinessContactsRemoteDataSource
import com.dortevik.android.asl.bookcontacts.webapi.PhoneBooksApi
import com.dortevik.android.asl.bookcontacts.webapi.models.BusinessContactActionModel
import com.dortevik.android.asl.bookcontacts.webapi.models.BusinessContactEntity
import com.dortevik.android.asl.bookcontacts.webapi.models.BusinessPhoneBookActionsDataModel
import com.dortevik.android.asl.bookcontacts.webapi.models.BusinessPhoneBookActionsWebModel
import com.dortevik.android.asl.bookcontacts.webapi.models.BusinessPhoneBookData
import com.dortevik.android.asl.bookcontacts.webapi.models.BusinessPhoneBookWebModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import javax.inject.Inject

class BusinessContactsRemoteDataSourceImpl @Inject constructor(
    private val ioDispatcher: CoroutineDispatcher,
    private val apiService: PhoneBooksApi
) : BusinessContactsRemoteDataSource {

    override suspend fun getContacts(
        accountId: String,
        bookId: String,
    ): BusinessPhoneBookWebModel = withContext(ioDispatcher) {
        apiService.getPhoneBookBusinessContacts(accountId, bookId)
    }

    override suspend fun createBusinessBook(
        accountId: String,
        ownerId: String,
        bookName: String,
        entity: BusinessContactEntity,
    ): BusinessPhoneBookWebModel = withContext(ioDispatcher) {
        // No id is passed here, so the BusinessPhoneBookData default applies, and the given entity
        // becomes the new book's only entry.
        val data = BusinessPhoneBookData(
            accountId = accountId,
            ownerId = ownerId,
            name = bookName,
            entries = listOf(entity)
        )
        val body = BusinessPhoneBookWebModel(book = data)
        apiService.createBusinessBook(accountId, body)
    }

    override suspend fun addContact(
        accountId: String,
        ownerId: String,
        bookId: String,
        bookName: String,
        entity: BusinessContactEntity,
    ): BusinessPhoneBookWebModel = withContext(ioDispatcher) {
        // Same payload as createBusinessBook but with id set to bookId; entries holds just the one
        // contact being added, not the book's existing contacts.
        val data = BusinessPhoneBookData(
            id = bookId,
            accountId = accountId,
            ownerId = ownerId,
            name = bookName,
            entries = listOf(entity)
        )
        val body = BusinessPhoneBookWebModel(book = data)
        apiService.addBusinessContact(accountId, bookId, body)
    }

    override suspend fun removeContact(
        accountId: String,
        ownerId: String,
        bookId: String,
        bookName: String,
        entities: List<BusinessContactActionModel>,
    ): BusinessPhoneBookWebModel = withContext(ioDispatcher) {
        // Removal uses the actions data model, whose entries are BusinessContactActionModel items,
        // so several contacts go in one request; the list is passed as given, even when empty.
        val data = BusinessPhoneBookActionsDataModel(
            id = bookId,
            accountId = accountId,
            ownerId = ownerId,
            name = bookName,
            entries = entities
        )
        val body = BusinessPhoneBookActionsWebModel(book = data)
        apiService.removeBusinessContact(accountId, bookId, body)
    }
}
