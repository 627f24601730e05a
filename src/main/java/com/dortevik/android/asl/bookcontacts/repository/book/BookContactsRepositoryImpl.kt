/*
 * Serves one book type's contacts for an account from local storage, fetching from the remote
 * phone-book service when forced or when nothing is cached, and adds contacts remotely. Each
 * remote path lists the account's books, picks the matching book id, calls the contacts service,
 * maps the reply to domain models and saves it locally by account id and book type. Errors are
 * caught and returned together with any contacts already read locally.
 */
package com.dortevik.android.asl.bookcontacts.repository.book

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.bookcontacts.apis.PhoneBooksRemoteDataSource
import com.dortevik.android.asl.bookcontacts.apis.book.BookContactsLocalDataSource
import com.dortevik.android.asl.bookcontacts.apis.book.BookContactsRemoteDataSource
import com.dortevik.android.asl.bookcontacts.mappers.LocalModelsMapper
import com.dortevik.android.asl.bookcontacts.mappers.RemoteModelsMapper
import com.dortevik.android.asl.bookcontacts.models.BookDataModel
import com.dortevik.android.asl.bookcontacts.models.BookType
import com.dortevik.android.asl.bookcontacts.models.book.BookContactDomainModel
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.utils.ASLog
import java.security.InvalidAlgorithmParameterException
import javax.inject.Inject

/**
 * The injected bookType fixes the book that every call reads, fetches and saves.
 */
internal class BookContactsRepositoryImpl @Inject constructor(
    private val bookType: BookType,
    private val phoneBooksRemoteDataSource: PhoneBooksRemoteDataSource,
    private val contactsLocalDataSource: BookContactsLocalDataSource,
    private val contactsRemoteDataSource: BookContactsRemoteDataSource,
    private val localModelsMapper: LocalModelsMapper,
    private val remoteModelsMapper: RemoteModelsMapper,
) : BookContactsRepository {

    override suspend fun getContacts(
        accountProperties: AccountProperties,
        forceRequest: Boolean,
    ): Result<List<BookContactDomainModel>> {
        // Stays empty if the local read itself throws, so that Failure carries no fallback.
        var currentData = emptyList<BookContactDomainModel>()
        return try {
            currentData = getContactsLocally(accountProperties)
            // With forceRequest false and three cached contacts, those three are returned without
            // a network call.
            if (!forceRequest && currentData.isNotEmpty()) return Result.Success(currentData)

            val remoteBooksResponse = phoneBooksRemoteDataSource.getPhoneBooks(accountProperties.accountId)
            val remoteBooks = remoteModelsMapper.mapToDataModels(remoteBooksResponse)
            val bookId = extractBookId(
                bookType = bookType,
                ownerId = accountProperties.ownerId,
                books = remoteBooks
            )
            // No matching book counts as success with an empty list, and the local store is left
            // untouched.
            if (bookId.isNullOrEmpty()) {
                ASLog.d("BookContactsRepositoryImpl: getContacts: There is no available book for searching type = $bookType")
                return Result.Success(emptyList())
            }
            // This is caught below, so BUSINESS callers get a Failure with the cached contacts,
            // and the book lookup above has already run.
            if (bookType == BookType.BUSINESS) {
                throw InvalidAlgorithmParameterException("It is necessary to use BusinessContactsRepositoryImpl")
            }
            val remoteContactsResponse =
                contactsRemoteDataSource.getPhoneBookContacts(accountProperties.accountId, bookId)
            val domainContacts = remoteModelsMapper.mapToContactDomainModels(remoteContactsResponse)
            val contactDbModels =
                localModelsMapper.mapToDbModels(accountProperties.accountId, bookType, domainContacts)
            // Saved under the key that getContactsLocally reads, so later unforced calls are
            // served from it.
            contactsLocalDataSource.saveBookContacts(accountProperties.accountId, bookType, contactDbModels)
            Result.Success(domainContacts)
        } catch (exception: Exception) {
            ASLog.e("BookContactsRepositoryImpl: getContacts: An error occurred while getting book contacts", exception)
            // Remote or mapping errors still return the locally read contacts beside the error.
            Result.Failure(ExceptionHandler.handle(exception), currentData)
        }
    }

    /**
     * Reads storage only, with no network call; exceptions propagate, and getContacts catches
     * them.
     */
    override suspend fun getContactsLocally(accountProperties: AccountProperties): List<BookContactDomainModel> {
        val dbContacts = contactsLocalDataSource.getBookContacts(accountProperties.accountId, bookType)
        return localModelsMapper.mapToDomainModels(dbContacts)
    }

    override suspend fun addContact(
        accountProperties: AccountProperties,
        number: String,
        contactName: String?
    ): Result<List<BookContactDomainModel>> {
        var currentData = emptyList<BookContactDomainModel>()
        return try {
            // Loaded only as the fallback for the failure paths; on success the remote reply is
            // returned instead.
            val dbContacts = contactsLocalDataSource.getBookContacts(accountProperties.accountId, bookType)
            currentData = localModelsMapper.mapToDomainModels(dbContacts)

            val remoteBooksResponse = phoneBooksRemoteDataSource.getPhoneBooks(accountProperties.accountId)
            val remoteBooks = remoteModelsMapper.mapToDataModels(remoteBooksResponse)
            // The first match in list order wins: for ownerId "a" and books [(type, owner "b"),
            // (type, no owner)], the second book's id is used.
            val bookId = extractBookId(
                bookType = bookType,
                ownerId = accountProperties.ownerId,
                books = remoteBooks
            )
            // A blank name becomes null, so the check below treats it like a missing id.
            val bookName = remoteModelsMapper.getRemoteBookName(
                bookType = bookType,
                ownerId = accountProperties.ownerId
            ).ifBlank { null }
            // No remote add is tried, and callers get a generic error plus the cached contacts.
            if (bookId == null || bookName == null) {
                return Result.Failure(Error.GenericError, currentData)
            }
            val updatedRemoteContacts = contactsRemoteDataSource.addBookContact(
                accountId = accountProperties.accountId,
                bookId = bookId,
                bookName = bookName,
                number = number,
                contactName = contactName
            )
            // The contacts returned by the add call are mapped, saved locally and returned as the
            // result.
            val updatedDomainContacts = remoteModelsMapper.mapToContactDomainModels(updatedRemoteContacts)
            val updatedDbModels =
                localModelsMapper.mapToDbModels(accountProperties.accountId, bookType, updatedDomainContacts)
            contactsLocalDataSource.saveBookContacts(accountProperties.accountId, bookType, updatedDbModels)
            Result.Success(updatedDomainContacts)
        } catch (exception: Exception) {
            ASLog.e("BookContactsRepositoryImpl: addContact: An error occurred while adding book contact", exception)
            Result.Failure(ExceptionHandler.handle(exception), currentData)
        }
    }

    // A book without an owner matches any owner.
    private fun extractBookId(
        bookType: BookType,
        ownerId: String? = null,
        books: List<BookDataModel>
    ): String? = books.firstOrNull { book ->
        book.type == bookType && (book.ownerId == null || book.ownerId == ownerId)
    }?.id
}
