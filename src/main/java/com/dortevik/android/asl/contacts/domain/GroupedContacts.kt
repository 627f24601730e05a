/*
 * Holds contacts split by source and provides transformations that build a new GroupedContacts
 * instead of changing the receiver. flatNumbers expands each contact into its per-number entries
 * through toFlatNumbers. The two filters drop contacts without usable numbers, and each applies
 * different rules per category.
 */
package com.dortevik.android.asl.contacts.domain

import com.dortevik.android.asl.contacts.domain.personal.PersonalNumber
import com.dortevik.android.asl.models.Contact

class GroupedContacts(
    val personal: List<Contact.Personal> = emptyList(),
    val extensions: List<Contact.Extension> = emptyList(),
    val shared: List<Contact.Shared> = emptyList(),
    val business: List<Contact.Business> = emptyList()
)

fun GroupedContacts.flatNumbers(): GroupedContacts {
    val flatPersonals = personal
        .flatMap { personal ->
            personal.toFlatNumbers()
        }
    val flatExtensions = extensions
        .flatMap { extensionContact ->
            extensionContact.toFlatNumbers()
        }
    val flatBookContacts = shared
        .flatMap { bookContact ->
            bookContact.toFlatNumbers()
        }
    val flatBusinessContacts = business
        .flatMap { businessContact ->
            businessContact.toFlatNumbers()
        }
    return GroupedContacts(flatPersonals, flatExtensions, flatBookContacts, flatBusinessContacts)
}

/**
 * Only extensions are filtered here; the other lists are passed through unchanged.
 */
fun GroupedContacts.filterNonEmptyNumbersExtensions(): GroupedContacts {
    val extensions = extensions
        .filter { it.numbers.isNotEmpty() }
    return GroupedContacts(personal, extensions, shared, business)
}

fun GroupedContacts.filterNotEmptyNumbers(): GroupedContacts {
    // Personal contacts keep only their Phone entries; for example, a contact holding one Phone
    // and one other entry is copied with just the Phone, and a contact with no Phone is dropped.
    val personal = personal.mapNotNull {
        val personalPhones = it.numbers
            .filterIsInstance<PersonalNumber.Phone>()
        if (personalPhones.any()) {
            it.copy(numbers = personalPhones)
        } else {
            null
        }
    }

    // Extensions are left untouched here; filterNonEmptyNumbersExtensions removes extensions
    // without numbers.
    val extensions = extensions
    val shared = shared.filter { it.numbers.isNotEmpty() }
    val business = business.filter { it.numbers.isNotEmpty() }

    return GroupedContacts(personal, extensions, shared, business)
}
