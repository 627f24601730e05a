/*
 * Outcome of a contacts fetch: a map of personal contacts by identifier, or a singleton marking
 * none available.
 */
package com.dortevik.android.asl.contacts.domain.personal

import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.ContactIdentifier

sealed class ContactsResult {

    class ContactsReceived(val contactsMap: Map<ContactIdentifier, Contact.Personal>) :
            ContactsResult()

    object ContactsUnavailable : ContactsResult()
}
