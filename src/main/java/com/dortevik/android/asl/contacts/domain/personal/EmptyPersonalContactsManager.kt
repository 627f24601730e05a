/*
 * No-op PersonalContactsManager: nothing is ever loaded, observed or stored, so its state stays
 * NotInitialised and each lookup returns null or an empty map.
 */
package com.dortevik.android.asl.contacts.domain.personal

import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.ContactIdentifier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class EmptyPersonalContactsManager : PersonalContactsManager, IManager {
    /**
     * Exposed read-only and never assigned anywhere here, so collectors see only NotInitialised
     * and getContacts() on it yields an empty list.
     */
    override val personalContactsState = MutableStateFlow<PersonalContactsState>(
        PersonalContactsState.NotInitialised
    ).asStateFlow()

    override fun registerContactsChangesObserver() {
        //stub
    }

    override fun loadContacts() {
        //stub
    }

    /**
     * The default ProjectionOptions() comes from the interface declaration, since Kotlin doesn't
     * let an override restate it; the options are ignored here anyway.
     */
    override suspend fun getById(
        contactId: Long,
        lookupKey: String,
        projectionOptions: ProjectionOptions
    ): Contact.Personal? {
        return null
    }

    override fun getByIdLocal(
        contactId: Long,
        lookupKey: String
    ): Contact.Personal? {
        return null
    }

    override suspend fun getAll(
        projectionOptions: ProjectionOptions
    ): Map<ContactIdentifier, Contact.Personal> {
        return emptyMap()
    }

    override suspend fun getByNumber(
        number: String,
        projectionOptions: ProjectionOptions
    ): Contact.Personal? {
        return null
    }

    override suspend fun checkContactIdentifier(
        contactId: Long,
        lookupKey: String
    ): ContactIdentifier? {
        return null
    }

    override fun onCleared() {
        //stub
    }

    override suspend fun reset() {
        //stub
    }
}
