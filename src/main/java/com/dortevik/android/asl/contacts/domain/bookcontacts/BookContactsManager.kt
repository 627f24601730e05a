/*
 * Sends book-contact calls to one of two repositories picked by BookContactsType. Shared goes to
 * sharedContactsRepository and Company goes to companyContactsRepository. The manager holds no
 * state. getContacts passes forceRequest through, getContactsLocally has no such flag, and
 * onCleared does nothing.
 */
package com.dortevik.android.asl.contacts.domain.bookcontacts

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.bookcontacts.models.book.BookContactDomainModel
import com.dortevik.android.asl.bookcontacts.repository.book.BookContactsRepository
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.IManager

internal class BookContactsManager(
    private val companyContactsRepository: BookContactsRepository,
    private val sharedContactsRepository: BookContactsRepository,
) : IManager {

    enum class BookContactsType { Shared, Company }

    suspend fun getContacts(
        accountProperties: AccountProperties,
        type: BookContactsType,
        forceRequest: Boolean,
    ): Result<List<BookContactDomainModel>> {
        // The Result, including any error, comes from the chosen repository unchanged.
        return getRepository(type).getContacts(accountProperties, forceRequest)
    }

    suspend fun getContactsLocally(
        accountProperties: AccountProperties,
        type: BookContactsType,
    ): List<BookContactDomainModel> {
        return getRepository(type).getContactsLocally(accountProperties)
    }

    private fun getRepository(type: BookContactsType): BookContactsRepository {
        // The when is exhaustive, so adding a type value will not compile until a repository is
        // mapped here.
        return when (type) {
            BookContactsType.Shared -> sharedContactsRepository
            BookContactsType.Company -> companyContactsRepository
        }
    }

    override fun onCleared() {
        // no-op
    }
}
