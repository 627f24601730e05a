/*
 * Resolves a phone number to a personal contact. On every call it fetches the manager registered
 * as "personal_contacts_manager" from the ServiceManager singleton, then queries it with the
 * projection options fixed at construction.
 */
package com.dortevik.android.asl.contacts.finders.personal

import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsManager
import com.dortevik.android.asl.contacts.domain.personal.ProjectionOptions
import com.dortevik.android.asl.contacts.finders.TypeContactFinder
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.Contact

/**
 * Looks up a personal contact by phone number through the personal contacts manager.
 */
class PersonalContactsFinderAll(private val projectionOptions: ProjectionOptions) :
    TypeContactFinder<Contact.Personal> {

    override suspend fun find(number: String): Contact.Personal? {
        // The cast throws if the lookup yields null or a non-PersonalContactsManager, and the
        // nullable result passes through unchanged.
        return (ServiceManager.instance.getManagerV2("personal_contacts_manager") as PersonalContactsManager)
            .getByNumber(number, projectionOptions)
    }
}
