/*
 * Contract for the personal contacts source: an observable state, loading and change registration,
 * reset, and lookups by id, by number or in bulk.
 */
package com.dortevik.android.asl.contacts.domain.personal

import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.ContactIdentifier
import kotlinx.coroutines.flow.StateFlow

interface PersonalContactsManager {

    val personalContactsState: StateFlow<PersonalContactsState>

    fun registerContactsChangesObserver()

    fun loadContacts()

    suspend fun reset()

    /**
     * Callers may omit projectionOptions, which leaves every extra switched off; getByIdLocal is
     * the non-suspending variant without options.
     */
    suspend fun getById(
        contactId: Long,
        lookupKey: String,
        projectionOptions: ProjectionOptions = ProjectionOptions()
    ): Contact.Personal?

    fun getByIdLocal(
        contactId: Long,
        lookupKey: String,
    ): Contact.Personal?

    suspend fun getByNumber(
        number: String,
        projectionOptions: ProjectionOptions
    ): Contact.Personal?

    suspend fun getAll(
        projectionOptions: ProjectionOptions
    ): Map<ContactIdentifier, Contact.Personal>

    suspend fun checkContactIdentifier(contactId: Long, lookupKey: String): ContactIdentifier?

}
