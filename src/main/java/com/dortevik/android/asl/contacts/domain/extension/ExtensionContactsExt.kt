/*
 * Extension helpers for Contact.Extension lists: a number lookup map, a text match, number
 * comparison, and search filters that return trimmed copies. The filters never change the receiver
 * list. They return new lists whose entries are copies, with numbers cut down to what should be
 * shown. A null or empty filter returns the receiver itself. Extension and number matches in the
 * filters are case-sensitive, while name matches ignore case.
 */
package com.dortevik.android.asl.contacts.domain.extension

import com.dortevik.android.asl.contacts.domain.CommonContactsUtils
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.ContactIdentifier
import com.dortevik.android.asl.utils.ContactUtils

/**
 * Keys are the raw extension string and, for each number, its unified form from getUnifiedNumber.
 * If two contacts share a key, the later contact in the list overwrites the earlier one.
 */
fun List<Contact.Extension>.toNumberMap(): Map<String, Contact.Extension> {
    val map = mutableMapOf<String, Contact.Extension>()
    for (contact in this) {
        val extension = contact.extension
        map[extension] = contact
        for (number in contact.numbers) {
            val phoneNumber = number.number
            map[CommonContactsUtils.getUnifiedNumber(phoneNumber)] = contact
        }
    }
    return map
}

fun Map<ContactIdentifier, Contact.Extension>.toList(): List<Contact.Extension> {
    return values.toList()
}

/**
 * Every check ignores case. The extension is checked first, then each number, then the name, and
 * the first hit returns true.
 */
fun Contact.Extension.contains(text: String): Boolean {
    if (this.extension.contains(text, true)) return true
    for (number in this.numbers) {
        if (number.number.contains(text, true)) return true
    }
    return this.name.contains(text, true)
}

/**
 * Uses ContactUtils.compareNumbers rather than string equality, so formatting differences are left
 * to that helper. A contact with no numbers always gives false.
 */
fun Contact.Extension.hasNumber(number: String): Boolean {

    for (ownNumber in this.numbers) {
        if(ContactUtils.compareNumbers(ownNumber.number, number))
            return true
    }
    return false
}

/**
 * With filter "12", extension "120" gives one entry with no numbers. Extension "300" with numbers
 * "5123" and "5124" gives two entries, each holding one of those numbers. An extension with no
 * matching number gives nothing.
 */
fun List<Contact.Extension>.filterUserSearch(filter: String?): List<Contact.Extension> {
    if (filter.isNullOrEmpty()) return this
    val list = mutableListOf<Contact.Extension>()
    for (ext in this) {
        if (ext.extension.contains(filter) || ext.name.contains(filter, true)) {
            list.add(ext.copy(numbers = listOf())) //hide all numbers for such a search
        } else {
            for (number in ext.numbers) {
                if (number.number.contains(filter)) { //in other case show numbers that correspond search
                    list.add(ext.copy(numbers = listOf(number)))
                }
            }
        }
    }
    return list
}

/**
 * Unlike filterUserSearch, an extension or name match emits one entry per number. So a matching
 * extension that has no numbers contributes no entry at all.
 */
fun List<Contact.Extension>.filterAndFlatNumbers(filter: String?): List<Contact.Extension> {
    if (filter.isNullOrEmpty()) return this
    val list = mutableListOf<Contact.Extension>()
    for (ext in this) {
        if (ext.extension.contains(filter) || ext.name.contains(filter, true)) {
            for (number in ext.numbers) {
                list.add(ext.copy(numbers = listOf(number)))  //show flat by one number per entry
            }
        } else {
            for (number in ext.numbers) {
                if (number.number.contains(filter)) { //in other case show numbers that correspond search
                    list.add(ext.copy(numbers = listOf(number)))
                }
            }
        }
    }
    return list
}

//Simple implementation - filter by extension, name or number
fun List<Contact.Extension>.filter(filter: String?): List<Contact.Extension> {
    // Keeps matching entries whole, with their full number lists untouched.
    if (filter.isNullOrEmpty()) return this
    val list = mutableListOf<Contact.Extension>()
    for (ext in this) {
        if (ext.extension.contains(filter) ||
            ext.name.contains(filter, true) ||
            ext.numbers.any { it.number.contains(filter) }
        ) {
            list.add(ext)
        }
    }
    return list
}

/**
 * Returns copies with every number removed, leaving only the extension itself.
 */
fun List<Contact.Extension>.leaveOnlyExtensionNumber(): List<Contact.Extension> {
    return map { it.copy(numbers = listOf()) }
}

/**
 * An exact extension match returns a copy with no numbers. Otherwise the first number that
 * compareNumbers accepts becomes the only number. With no match, the same instance is returned.
 */
fun Contact.Extension.leaveOnlyInceptionNumber(inceptionNumber: String): Contact.Extension {

    if (extension == inceptionNumber) {
        return copy(numbers = listOf())
    }

    // forEach is inline, so the return inside the lambda leaves the whole function at the first
    // match.
    numbers.forEach { number ->
        if (ContactUtils.compareNumbers(number.number, inceptionNumber)) {
            return copy(numbers = listOf(number))
        }
    }
    return this
}
