/*
 * Whether personal contacts are loaded yet, with getContacts flattening either case into a list.
 */
package com.dortevik.android.asl.contacts.domain.personal

import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.ContactIdentifier

sealed class PersonalContactsState {

    object NotInitialised : PersonalContactsState()

    class ContactsReady(
        val contacts: Map<ContactIdentifier, Contact.Personal>
    ) : PersonalContactsState()

}

/**
 * NotInitialised maps to an empty list, so callers can't tell it apart from a loaded but empty
 * map.
 */
fun PersonalContactsState.getContacts(): List<Contact.Personal> = when (this) {
    is PersonalContactsState.ContactsReady -> this.contacts.values.toList()
    PersonalContactsState.NotInitialised -> emptyList()
}
