/*
 * Defines business contacts as a StateFlow of BusinessContactsState plus suspend calls to fetch
 * (optionally forcing a request), read locally, add and remove. Add and remove return the
 * resulting contact list wrapped in Result. getContactById is a plain lookup.
 */
package com.dortevik.android.asl.contacts.domain.business

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.bookcontacts.models.business.BusinessContactDomainModel
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.models.Contact

import kotlinx.coroutines.flow.StateFlow

interface BusinessContactManager {
    val businessContactsState: StateFlow<BusinessContactsState>
    suspend fun getContacts(
        accountProperties: AccountProperties,
        forceRequest: Boolean,
    ): Result<List<Contact.Business>>

    suspend fun getContactsLocally(
        accountProperties: AccountProperties
    ): List<Contact.Business>

    /**
     * The return is nullable, so callers must handle an id with no contact.
     */
    fun getContactById(contactId: String): Contact.Business?

    suspend fun addContact(
        accountProperties: AccountProperties,
        contactDomainModel: BusinessContactDomainModel,
    ): Result<List<Contact.Business>>

    suspend fun removeContact(
        accountProperties: AccountProperties,
        contactId: String,
    ): Result<List<Contact.Business>>
}
