/*
 * Finds a personal contact for a phone number. Each call fetches the personal contacts manager
 * from the ServiceManager singleton and queries it with the constructor's projection options.
 */
package com.dortevik.android.asl.contacts.finders.personal

import com.dortevik.android.asl.contacts.domain.personal.PersonalContactsManager
import com.dortevik.android.asl.contacts.domain.personal.ProjectionOptions
import com.dortevik.android.asl.contacts.finders.TypeContactFinder
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.Contact

/**
 * Use case: lookup information about a phone number.
 */
class PersonalContactsFinderByNumber(private val projectionOptions: ProjectionOptions) :
    TypeContactFinder<Contact.Personal> {

    override suspend fun find(number: String): Contact.Personal? {
        // The cast throws when the registered manager is missing or of another type, and
        // getByNumber's nullable result is returned as is.
        return (ServiceManager.instance.getManagerV2("personal_contacts_manager") as PersonalContactsManager)
            .getByNumber(number, projectionOptions)
    }
}
