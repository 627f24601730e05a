/*
 * Loads, adds and removes an account owner's business contacts, keeping a local copy in step with
 * the server. getContacts serves the locally stored contacts unless a refresh is forced or nothing
 * is stored. Otherwise it finds the owner's business book through getBook and downloads that
 * book's contacts. Each server response from getContacts, addContact or removeContact goes through
 * processBusinessBook. That step stores the contacts, numbers and emails locally and returns the
 * domain list. Exceptions are caught and turned into Result.Failure through ExceptionHandler,
 * except in getContactsLocally, which lets them reach its caller.
 */
package com.dortevik.android.asl.bookcontacts.repository.business

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.bookcontacts.apis.PhoneBooksRemoteDataSource
import com.dortevik.android.asl.bookcontacts.apis.business.BusinessContactsLocalDataSource
import com.dortevik.android.asl.bookcontacts.apis.business.BusinessContactsRemoteDataSource
import com.dortevik.android.asl.bookcontacts.mappers.RemoteModelsMapper
import com.dortevik.android.asl.bookcontacts.mappers.business.BusinessBookName
import com.dortevik.android.asl.bookcontacts.models.BookDataModel
import com.dortevik.android.asl.bookcontacts.models.BookType
import com.dortevik.android.asl.bookcontacts.models.business.BusinessContactDomainModel
import com.dortevik.android.asl.bookcontacts.webapi.models.BusinessContactActionModel
import com.dortevik.android.asl.bookcontacts.webapi.models.BusinessPhoneBookWebModel
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.DataError
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.utils.ASLog

/**
 * The phone-books source is used only to find the business book, and the contacts sources read and
 * write that book's contacts.
 */
class BusinessContactsRepository(
    private val phoneBooksRemoteDataSource: PhoneBooksRemoteDataSource,
    private val contactsLocalDataSource: BusinessContactsLocalDataSource,
    private val contactsRemoteDataSource: BusinessContactsRemoteDataSource,
    private val remoteModelsMapper: RemoteModelsMapper
) {

    suspend fun getContacts(accountProperties: AccountProperties, forceRequest: Boolean): Result<List<BusinessContactDomainModel>> {
        // Declared outside the try so the catch block can still return whatever was read locally
        // before the failure.
        var contacts: List<BusinessContactDomainModel> = emptyList()
        try {
            contacts = getContactsLocally(accountProperties)
            ASLog.d("getContactsLocally ${accountProperties.accountId} ${accountProperties.ownerId} $contacts")
            // With forceRequest false and three stored contacts, the stored list is returned with
            // no network call; with forceRequest false and none stored, the code goes on to the
            // server.
            if (!forceRequest && contacts.isNotEmpty()) {
                return Result.Success(contacts)
            }
            // A failed book lookup is folded into null here, so it is handled the same way as
            // finding no business book.
            val bookId = when (val result = getBookId(accountProperties)) {
                is Result.Failure -> null
                is Result.Success -> result.data
            }
            // Without a known book, fall back to the cached contacts if there are any
            if (bookId == null) {
                return if (contacts.isEmpty()) {
                    Result.Failure(DataError.NotFoundError)
                } else {
                    Result.Success(contacts)
                }
            }
            // A book found with an empty id fails with NotFoundError even when stored contacts
            // exist, unlike the null case above.
            if (bookId.isEmpty()) {
                ASLog.d("BusinessContactsRepositoryImpl: getContacts: There is no available Business book")
                return Result.Failure(DataError.NotFoundError)
            }

            val contactsWebModel = contactsRemoteDataSource.getContacts(accountProperties.accountId, bookId)
            return Result.Success(processBusinessBook(accountProperties, contactsWebModel))
        } catch (e: Exception) {
            ASLog.e("BusinessContactsRepositoryImpl: getContacts: An error occurred while getting book contacts", e)
            // The failure carries the locally read contacts, which is an empty list if the local
            // read itself threw.
            return Result.Failure(ExceptionHandler.handle(e), contacts)
        }
    }

    /**
     * Converts the server book into domain contacts, derives the rows to store from them and saves
     * everything before returning the same list; a failed save throws to the calling method's
     * catch.
     */
    private suspend fun processBusinessBook(
        accountProperties: AccountProperties,
        contactsWebModel: BusinessPhoneBookWebModel
    ): List<BusinessContactDomainModel> {
        ASLog.d("processBusinessBook $contactsWebModel")
        val contacts = contactsWebModel.toBusinessContacts()
        ASLog.d("saveBusinessContacts $contacts")
        val dbModel = contacts.map { it.toDbModel(accountProperties) }
        // flatMap flattens each contact's numbers into one list, so two contacts with two numbers
        // each give four rows; emails below work the same way.
        val numbersDbModel = contacts.flatMap { it.toNumbersDbModel(accountProperties) }
        val emailsDbModel = contacts.flatMap { it.toEmailsDbModel(accountProperties) }
        contactsLocalDataSource.saveContacts(accountProperties, dbModel, numbersDbModel, emailsDbModel)
        return contacts
    }

    /**
     * Success with no book becomes Success(null), and a failure passes on only its error.
     */
    private suspend fun getBookId(accountProperties: AccountProperties): Result<String?> {
        return when (val result = getBook(accountProperties)) {
            is Result.Success -> {
                Result.Success(result.data?.id)
            }

            is Result.Failure -> {
                Result.Failure(result.error)
            }
        }
    }

    /**
     * Downloads every phone book of the account and picks one. Finding none is Success(null), and
     * any exception becomes a Failure.
     */
    private suspend fun getBook(accountProperties: AccountProperties): Result<BookDataModel?> {
        try {
            val bookCollectionsWebModel = phoneBooksRemoteDataSource.getPhoneBooks(accountProperties.accountId)
            // find keeps the first match, so if several business books share the owner id, only
            // the first is used.
            val book = remoteModelsMapper.mapToDataModels(bookCollectionsWebModel).find {
                it.type == BookType.BUSINESS && it.ownerId == accountProperties.ownerId
            }
            return Result.Success(book)
        } catch (e: Exception) {
            ASLog.e("BusinessContactsRepositoryImpl: getBook: An error occurred while getting book", e)
            return Result.Failure(ExceptionHandler.handle(e))
        }
    }

    suspend fun getContactsLocally(accountProperties: AccountProperties): List<BusinessContactDomainModel> {
        val contacts = contactsLocalDataSource.getContacts(accountProperties)
            .map { it.toDomainModel() }

        val contactNumbers = contactsLocalDataSource.getContactNumbers(accountProperties)
        val contactEmails = contactsLocalDataSource.getContactEmails(accountProperties)
        return contacts.map { domainModel ->
            domainModel.contactId?.run {
                domainModel.copy(
                    emails = contactEmails.toEmailsMap(this),
                    numbers = contactNumbers.toNumbersMap(this)
                )
            } ?: domainModel
        }
    }

    /**
     * Adds one contact, creating the business book first when none exists. The resulting server
     * book is stored locally and returned.
     */
    suspend fun addContact(accountProperties: AccountProperties, contactDomainModel: BusinessContactDomainModel): Result<List<BusinessContactDomainModel>> {
        try {
            // When the lookup succeeds without a book, a new business book is created with this
            // contact instead of adding the contact to an existing book.
            val bookDataModel = when (val result = getBook(accountProperties)) {
                is Result.Failure -> return Result.Failure(result.error)
                is Result.Success -> result.data
            }
            val contactsWebModel = if (bookDataModel == null) {
                createBusinessBook(accountProperties, contactDomainModel)
            } else {
                addContactToBook(accountProperties, bookDataModel, contactDomainModel)
            }
            // Null comes only from addContactToBook when the book has no usable remote name, and
            // it is reported as IncorrectDataError.
            if (contactsWebModel != null) {
                return Result.Success(processBusinessBook(accountProperties, contactsWebModel))
            } else {
                return Result.Failure(Error.IncorrectDataError)
            }
        } catch (e: Exception) {
            ASLog.e("BusinessContactsRepositoryImpl: addContact: An error occurred while adding book contact", e)
            return Result.Failure(ExceptionHandler.handle(e))
        }
    }

    /**
     * The new book is named by BusinessBookName from the owner id and is created with the contact
     * as its first entry.
     */
    private suspend fun createBusinessBook(
        accountProperties: AccountProperties,
        contact: BusinessContactDomainModel
    ): BusinessPhoneBookWebModel {
        ASLog.d("BusinessContactsRepositoryImpl: createBusinessBook: $contact")
        return contactsRemoteDataSource
            .createBusinessBook(
                accountProperties.accountId,
                accountProperties.ownerId,
                BusinessBookName.getName(accountProperties.ownerId),
                contact.toEntity()
            )
    }

    /**
     * Returns null without any server call when no remote name is available for the book's type.
     */
    private suspend fun addContactToBook(
        accountProperties: AccountProperties,
        book: BookDataModel,
        contact: BusinessContactDomainModel
    ): BusinessPhoneBookWebModel? {
        ASLog.d("BusinessContactsRepositoryImpl: addContactToBook: ${book.id} $contact")
        val bookId = book.id
        // ifBlank maps an empty or whitespace-only name to null, so the let below is skipped.
        val bookName = remoteModelsMapper.getRemoteBookName(book.type, accountProperties.ownerId).ifBlank {
            null
        }
        return bookName?.let {
            contactsRemoteDataSource.addContact(
                accountProperties.accountId,
                accountProperties.ownerId,
                bookId,
                bookName,
                contact.toEntity()
            )
        }
    }

    suspend fun removeContact(accountProperties: AccountProperties, contactId: String?): Result<List<BusinessContactDomainModel>> {
        // Both a failed lookup and a missing book become NotFoundError, so the original error from
        // getBook is dropped.
        val bookDataModel = (getBook(accountProperties) as? Result.Success)?.data ?: return Result.Failure(DataError.NotFoundError)
        val bookId = bookDataModel.id
        // This runs outside the try below, so an exception thrown while building the name is not
        // caught in this method.
        val bookName = remoteModelsMapper.getRemoteBookName(bookDataModel.type, accountProperties.ownerId).ifBlank {
            null
        } ?: return Result.Failure(DataError.NotFoundError)

        return try {
            ASLog.d("BusinessContactsRepositoryImpl: removeContact: $contactId")
            // Sends a single delete action for the given id, passing a null contactId through
            // unchanged.
            val contactsWebModel = contactsRemoteDataSource.removeContact(
                accountProperties.accountId,
                accountProperties.ownerId,
                bookId,
                bookName,
                listOf(
                    BusinessContactActionModel(
                        id = contactId,
                        action = ACTION_DELETE
                    )
                )
            )
            ASLog.d("BusinessContactsRepositoryImpl: removeContact: $contactId $contactsWebModel")
            // The book the server returns after the deletion replaces what is stored locally
            // through processBusinessBook.
            Result.Success(processBusinessBook(accountProperties, contactsWebModel))
        } catch (e: Exception) {
            ASLog.e("BusinessContactsRepositoryImpl: removeContact: An error occurred while adding book contact", e)
            Result.Failure(ExceptionHandler.handle(e))
        }
    }

    companion object {
        /**
         * The action value sent by removeContact for a deletion.
         */
        private const val ACTION_DELETE = "delete"
        private const val BOOK_PERSONAL_PREFIX = "Personal_"
    }

}
