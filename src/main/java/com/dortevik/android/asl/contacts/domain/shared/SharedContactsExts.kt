/*
 * Turns book contacts into shared contacts and provides helpers to index, filter and match them.
 * Numbers are keyed by their unified form, and filtering splits each contact into one entry per
 * matching number.
 */
package com.dortevik.android.asl.contacts.domain.shared

import com.dortevik.android.asl.bookcontacts.models.book.BookContactDomainModel
import com.dortevik.android.asl.contacts.domain.CommonContactsUtils
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.ContactUtils

/**
 * If two contacts have numbers that unify to the same key, the later contact in the list replaces
 * the earlier one. For example, if A and B share a number, that key maps to B. The key's first
 * insertion position is kept.
 */
fun List<Contact.Shared>.toNumberMap(): Map<String, Contact.Shared> {
    val map = LinkedHashMap<String, Contact.Shared>()
    forEach { shared ->
        shared.numbers.forEach { numberWithType ->
            val unifiedNumber = CommonContactsUtils.getUnifiedNumber(numberWithType)
            map[unifiedNumber] = shared
        }
    }
    return map
}

/**
 * A null receiver gives an empty list. Each book contact keeps its name and numbers as they are.
 */
internal fun List<BookContactDomainModel>?.toSharedContacts(): List<Contact.Shared> {
    return this?.map { bookContact -> Contact.Shared(bookContact.name, bookContact.numbers) }
        ?: return emptyList()
}

/**
 * A name match is case-insensitive, but a number match is case-sensitive. Example: "Ann" with
 * numbers [1, 2] and filter "an" gives two copies, one with [1] and one with [2].
 */
fun List<Contact.Shared>.filter(filter: String?): List<Contact.Shared> {
    if (filter.isNullOrEmpty()) return this
    val filteredList = mutableListOf<Contact.Shared>()

    fun buildNumbersList(contact: Contact.Shared, allNumbers: List<String>, filterRule: (String) -> Boolean) {
        allNumbers.forEach { number ->
            if (filterRule(number)) {
                filteredList.add(contact.copy(numbers = listOf(number)))
            }
        }
    }

    forEach { contact: Contact.Shared ->
        // if name contains `filter`, add a contact+number pair for each of its numbers, else add pairs
        // contact+number only where number contains `filter` inside.
        if (contact.name.contains(filter, true)) {
            buildNumbersList(contact, contact.numbers) { true }
        } else {
            buildNumbersList(contact, contact.numbers) { number -> number.contains(filter) }
        }
    }
    return filteredList
}

fun Contact.Shared.hasNumber(number: String): Boolean {
    return numbers.any { sharedContactNumber -> ContactUtils.compareNumbers(sharedContactNumber, number) }
}

fun Contact.Shared.contains(text: String): Boolean {
    return (numbers.any { number -> number.contains(text, true) }) || (name.contains(text, true))
}
