/*
 * Contact search, number matching and number filtering, applied uniformly across every Contact
 * subtype. The generic entry points branch on the concrete subtype and call the matching overload
 * from that subtype's package. The filtering helpers return copies that keep only the relevant
 * numbers, so callers see a trimmed number list rather than the stored one.
 */
package com.dortevik.android.asl.contacts.domain

import android.telephony.PhoneNumberUtils
import com.dortevik.android.asl.contacts.domain.business.contains
import com.dortevik.android.asl.contacts.domain.business.hasNumber
import com.dortevik.android.asl.contacts.domain.extension.ExtensionNumber
import com.dortevik.android.asl.contacts.domain.extension.contains
import com.dortevik.android.asl.contacts.domain.extension.hasNumber
import com.dortevik.android.asl.contacts.domain.personal.PersonalNumber
import com.dortevik.android.asl.contacts.domain.personal.contains
import com.dortevik.android.asl.contacts.domain.personal.hasNumber
import com.dortevik.android.asl.contacts.domain.shared.contains
import com.dortevik.android.asl.contacts.domain.shared.hasNumber
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.utils.ContactUtils

/**
 * A null or empty term returns the same list untouched; any other term keeps only contacts for
 * which Contact.contains is true.
 */
fun <T : Contact> List<T>.contains(term: String?): List<T> {
    return if (!term.isNullOrEmpty()) {
        filter { it.contains(term) }
    } else {
        this
    }
}

/**
 * Each branch smart-casts to the subtype and calls that subtype's own contains overload; because
 * the when is exhaustive, a new Contact subtype needs a branch here.
 */
fun Contact.contains(text: String): Boolean {
    return when (this) {
        is Contact.Anonymous -> contains(text)
        is Contact.Business -> contains(text)
        is Contact.Extension -> contains(text)
        is Contact.Personal -> contains(text)
        is Contact.Shared -> contains(text)
        is Contact.Remote -> contains(text)
        is Contact.Unknown -> contains(text)
    }
}

fun Contact.hasNumber(rawNumber: String): Boolean {
    // Separators are stripped once before dispatch, so "555-123 4567" reaches every overload as
    // "5551234567".
    val number = PhoneNumberUtils.stripSeparators(rawNumber)
    return when (this) {
        is Contact.Anonymous -> hasNumber(number)
        is Contact.Business -> hasNumber(number)
        is Contact.Extension -> hasNumber(number)
        is Contact.Personal -> hasNumber(number)
        is Contact.Shared -> hasNumber(number)
        is Contact.Remote -> hasNumber(number)
        is Contact.Unknown -> hasNumber(number)
    }
}

/**
 * Case-insensitive substring match on either the number or the name.
 */
fun Contact.Remote.contains(text: String): Boolean {
    return number.contains(text, ignoreCase = true) || name.contains(text, ignoreCase = true)
}

fun Contact.Remote.hasNumber(number: String): Boolean {
    return ContactUtils.compareNumbers(this.number, number)
}

/**
 * Unknown contacts are searchable only by their number.
 */
fun Contact.Unknown.contains(text: String): Boolean {
    return number.contains(text, ignoreCase = true)
}

fun Contact.Unknown.hasNumber(number: String): Boolean {
    return ContactUtils.compareNumbers(this.number, number)
}

/**
 * The filter drops contacts without a usable number: Anonymous is always dropped, and Personal is
 * kept only if it has at least one Phone entry. The map then trims Personal numbers to Phone
 * entries only, so other PersonalNumber kinds disappear; every other type passes through
 * unchanged.
 */
fun <T : Contact> List<T>.filterNotEmptyNumbers(): List<T> = filter { contact ->
    when (contact) {
        is Contact.Remote -> contact.number.isNotEmpty()
        is Contact.Unknown -> contact.number.isNotEmpty()
        is Contact.Anonymous -> false
        is Contact.Personal -> contact.numbers.filterIsInstance<PersonalNumber.Phone>().isNotEmpty()
        is Contact.Extension -> contact.numbers.isNotEmpty()
        is Contact.Shared -> contact.numbers.isNotEmpty()
        is Contact.Business -> contact.numbers.isNotEmpty()
        else -> false
    }
}.map { contact ->
    when (contact) {
        is Contact.Personal -> contact.copy(numbers = contact.numbers.filterIsInstance<PersonalNumber.Phone>())
        is Contact.Anonymous,
        is Contact.Extension,
        is Contact.Remote,
        is Contact.Shared,
        is Contact.Business,
        is Contact.Unknown -> contact
        else -> contact
    } as T
}

/**
 * Keeps only extensions with at least one DirectNumber and returns copies listing just those
 * numbers; ifEmpty turns an empty result into null, which skips that contact.
 */
fun List<Contact.Extension>.getContactsWithDid() = mapNotNull { contact ->
    val extensionNumbers = contact.numbers.filterIsInstance<ExtensionNumber.DirectNumber>()
        .ifEmpty { null } ?: return@mapNotNull null
    contact.copy(numbers = extensionNumbers)
}

/**
 * Same as getContactsWithDid, but keeps FaxNumber entries instead.
 */
fun List<Contact.Extension>.getContactsWithFax() = mapNotNull { contact ->
    val extensionNumbers = contact.numbers.filterIsInstance<ExtensionNumber.FaxNumber>()
        .ifEmpty { null } ?: return@mapNotNull null
    contact.copy(numbers = extensionNumbers)
}
