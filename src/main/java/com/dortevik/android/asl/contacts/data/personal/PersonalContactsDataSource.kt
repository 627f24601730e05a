/*
 * Abstracts personal contact access: a blocking, cancellable full load, and a suspend lookup
 * resolving a contact's identifiers by id and lookup key.
 */
package com.dortevik.android.asl.contacts.data.personal

import com.dortevik.android.asl.contacts.domain.personal.ContactsResult
import com.dortevik.android.asl.models.ContactIdentifier
import com.dortevik.android.asl.utils.TaskCancelFlag

interface PersonalContactsDataSource {
    fun loadContacts(cancelFlag: TaskCancelFlag): ContactsResult
    suspend fun getById(contactId: Long, lookupKey: String): ContactIdentifier?
}
