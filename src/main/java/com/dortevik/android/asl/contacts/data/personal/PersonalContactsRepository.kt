/*
 * Forwards contact loading and lookup by id and lookup key unchanged to the injected
 * PersonalContactsDataSource, so results, nullability and error handling are exactly those of that
 * source.
 */
package com.dortevik.android.asl.contacts.data.personal

import com.dortevik.android.asl.contacts.domain.personal.ContactsResult
import com.dortevik.android.asl.models.ContactIdentifier
import com.dortevik.android.asl.utils.TaskCancelFlag

class PersonalContactsRepository(private val dataSource: PersonalContactsDataSource) {

    fun loadContacts(cancelFlag: TaskCancelFlag): ContactsResult {
        return dataSource.loadContacts(cancelFlag)
    }

    suspend fun getById(contactId: Long, lookupKey: String): ContactIdentifier? {
        return dataSource.getById(contactId, lookupKey)
    }
}
