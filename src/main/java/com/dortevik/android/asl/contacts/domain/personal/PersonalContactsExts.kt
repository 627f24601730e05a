/*
 * Helpers over loaded personal contacts: turn the identifier map into a number lookup or a list,
 * and narrow lists by a search string.
 */
package com.dortevik.android.asl.contacts.domain.personal

import android.telephony.PhoneNumberUtils
import com.dortevik.android.asl.contacts.domain.CommonContactsUtils
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.ContactIdentifier
import com.dortevik.android.asl.utils.ContactUtils

/**
 * Keys are CommonContactsUtils.getUnifiedNumber of each number; if two contacts share a key, the
 * one iterated later wins.
 */
fun Map<ContactIdentifier, Contact.Personal>.toNumberMap(): Map<String, Contact.Personal> =
    mutableMapOf<String, Contact.Personal>().apply {
        this@toNumberMap.forEach { (_, contact) ->
            contact.numbers.forEach { number ->
                put(CommonContactsUtils.getUnifiedNumber(number.number), contact)
            }
        }
    }

fun Map<ContactIdentifier, Contact.Personal>.toList(): List<Contact.Personal> =
    values.toList()

/**
 * A null or empty filter returns the same list. Otherwise a name match (ignoring case) emits one
 * copy per number, each holding only that number. Without a name match, only numbers whose
 * separator-stripped form contains the filter are emitted. E.g. filter "555" on "Ann" with
 * "555-12" and "777" yields one copy holding "555-12". A contact without numbers yields nothing.
 */
fun List<Contact.Personal>.filter(filter: String?): List<Contact.Personal> =
    if (!filter.isNullOrEmpty()) mutableListOf<Contact.Personal>().also { result ->
        forEach { personalContact ->
            if (personalContact.name.contains(filter, true)) {
                personalContact.numbers.forEach { number ->
                    result.add(personalContact.copy(numbers = listOf(number)))
                }
            } else {
                personalContact.numbers.forEach {
                    val formattedNumber =
                        PhoneNumberUtils.stripSeparators(it.number)
                    // Unlike the name check, this match is case-sensitive.
                    if (formattedNumber.contains(filter)) {
                        result.add(personalContact.copy(numbers = listOf(it)))
                    }
                }
            }
        }
    } else this

fun Contact.Personal.contains(text: String): Boolean =
    name.contains(text, true) || numbers.any { it.number.contains(text, true) }

fun Contact.Personal.hasNumber(number: String): Boolean =
    numbers.any { ContactUtils.compareNumbers(it.number, number) }
