/*
 * Extension functions that turn domain models into Contact.Business values, search lists of them,
 * and index them by number. filter expands every hit into per-entry rows: each returned copy holds
 * one number or one email. toNumberMap keys contacts by their unified numbers.
 */
package com.dortevik.android.asl.contacts.domain.business

import android.telephony.PhoneNumberUtils

import com.dortevik.android.asl.bookcontacts.models.business.BusinessContactDomainModel
import com.dortevik.android.asl.contacts.domain.CommonContactsUtils
import com.dortevik.android.asl.contacts.domain.personal.PersonalNumber
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.ContactUtils

/**
 * A null list gives an empty list. A missing firstName becomes "", and null numbers or emails maps
 * become empty lists.
 */
internal fun List<BusinessContactDomainModel>?.toBusinessContacts(): List<Contact.Business> {
    return this?.map { domainModel ->
        val firstName = domainModel.firstName ?: ""
        val lastName = domainModel.lastName

        // Each value is paired with its map key, so {"work": ["1", "2"]} gives two Phone entries
        // that both carry "work".
        val phones: List<PersonalNumber.Phone> = domainModel.numbers?.flatMap { entry ->
            entry.value.map {
                PersonalNumber.Phone(it, entry.key)
            }
        } ?: listOf()

        val emails: List<PersonalNumber.Email> = domainModel.emails?.flatMap { entry ->
            entry.value.map {
                PersonalNumber.Email(it, entry.key)
            }
        } ?: listOf()

        with(domainModel) {
            Contact.Business(
                contactId = contactId,
                firstName = firstName,
                lastName = lastName,
                numbers = phones,
                emails = emails,
                department = department,
                company = company,
                jobTitle = jobTitle,
                addresses = addresses,
                notes = notes,
            )
        }
    } ?: listOf()
}

internal fun List<Contact.Business>.filter(
    filter: String?,
    onlyInName: Boolean = false,
    withEmails: Boolean = true,
): List<Contact.Business> {
    // A null or empty filter returns the receiver unchanged, without splitting it into rows.
    if (filter.isNullOrEmpty()) return this
    val result = mutableListOf<Contact.Business>()
    for (contact in this) {
        // On a name or info match, every number and (if withEmails) every email gets its own copy.
        // A copy made for a number keeps all the emails, and a copy made for an email keeps all
        // the numbers. For example, 2 numbers and 1 email give 3 rows, and no numbers and no
        // emails give none.
        if (contact.containsInPersonalInfo(filter, onlyInName)) {
            for (number in contact.numbers) {
                result.add(contact.copy(numbers = listOf(number)))
            }
            if (withEmails) {
                for (email in contact.emails) {
                    result.add(contact.copy(emails = listOf(email)))
                }
            }
            // Skips the number and email search so a contact that already matched adds no
            // duplicate rows.
            continue
        }
        for (number in contact.numbers) {
            // This is a case-sensitive substring test on the number with separators stripped:
            // "5551" matches "555-1234". The email test is also case-sensitive, unlike the name
            // test.
            val numberWithoutSeparators = PhoneNumberUtils.stripSeparators(number.number)
            if (filter in numberWithoutSeparators) {
                result.add(contact.copy(numbers = listOf(number)))
            }
        }
        if (withEmails) {
            for (email in contact.emails) {
                if (filter in email.emailNumber) {
                    result.add(contact.copy(emails = listOf(email)))
                }
            }
        }
    }
    return result
}

internal fun Contact.Business.contains(filter: String): Boolean {
    // Unlike filter, this compares the number text as stored, separators included, and ignores
    // case.
    return containsInPersonalInfo(filter) ||
        numbers.any { it.number.contains(filter, true) }
}

internal fun Contact.Business.containsInPersonalInfo(
    filter: String,
    onlyInName: Boolean = false,
): Boolean {
    return if (onlyInName) {
        // With onlyInName, department and jobTitle are not searched.
        getDisplayName().contains(filter, true)
    } else {
        getDisplayName().contains(filter, true) ||
            department?.contains(filter, true) == true ||
            jobTitle?.contains(filter, true) == true
    }
}

internal fun Contact.Business.hasNumber(number: String): Boolean {
    // Whether two numbers are equal is left to ContactUtils.compareNumbers.
    return numbers.any { ContactUtils.compareNumbers(it.number, number) }
}

internal fun List<Contact.Business>.toNumberMap(): Map<String, Contact.Business> {
    val result = mutableMapOf<String, Contact.Business>()
    // Contacts with no numbers get no key.
    for (contact in this) {
        for (number in contact.numbers) {
            // When two contacts share a unified number, the later one wins.
            result[CommonContactsUtils.getUnifiedNumber(number.number)] = contact
        }
    }
    return result
}
