/*
 * Converts personal and business contacts into the BusinessContactDomainModel that the business
 * contacts manager stores. Both converters group phone numbers and emails into maps keyed by
 * label, appending in the order met. Two numbers labelled "work" therefore become one list of two.
 * Entries with a null label are dropped. The personal converter always leaves the id null and
 * drops empty emails; the business converter keeps its id and every labelled entry.
 */
package com.dortevik.android.asl.bookcontacts.interactors.business

import com.dortevik.android.asl.bookcontacts.models.business.BusinessContactDomainModel
import com.dortevik.android.asl.contacts.domain.personal.PersonalNumber
import com.dortevik.android.asl.models.Contact

internal fun Contact.Personal.toBusinessDomainModel(): BusinessContactDomainModel {
    val phonesMap = HashMap<String, List<String>>()
    val emailsMap = HashMap<String, List<String>>()
    this.numbers.forEach {
        when (it) {
            is PersonalNumber.Phone -> {
                // plus returns a new list, which replaces the map entry. The first number under a
                // label starts a one-element list.
                it.phoneLabel?.let { label ->
                    phonesMap[label] = (phonesMap[label]?.plus(it.phoneNumber))
                        ?: listOf(it.phoneNumber)
                }
            }
            is PersonalNumber.Email -> {
                // Empty emails are skipped only on this path; empty phone numbers are still kept.
                if (it.emailNumber.isNotEmpty()) {
                    it.emailLabel?.let { label ->
                        emailsMap[label] = (emailsMap[label]?.plus(it.emailNumber)) ?: listOf(it.emailNumber)
                    }
                }
            }
            else -> { /*ignore*/ }
        }
    }
    // contactId is set to null; the other fields are copied from the personal contact.
    return BusinessContactDomainModel(
        contactId = null,
        firstName = this.givenName,
        lastName = this.familyName,
        company = this.company,
        department = this.department,
        jobTitle = this.jobTitle,
        emails = emailsMap,
        numbers = phonesMap,
        notes = this.notes,
        addresses = this.addresses,
    )
}

internal fun Contact.Business.toBusinessDomainModel(): BusinessContactDomainModel {
    val phonesMap = HashMap<String, List<String>>()
    val emailsMap = HashMap<String, List<String>>()
    // Numbers are copied without any checks. Blank values stay in the map as long as they carry a
    // label.
    this.numbers.forEach { item ->
        item.phoneLabel?.let { label ->
            phonesMap[label] = (phonesMap[label]?.plus(item.phoneNumber))
                ?: listOf(item.phoneNumber)
        }
    }
    this.emails.forEach { item ->
        item.emailLabel?.let { label ->
            emailsMap[label] = (emailsMap[label]?.plus(item.emailNumber))
                ?: listOf(item.emailNumber)
        }
    }
    // Keeps the contact's own id, unlike the personal converter.
    return BusinessContactDomainModel(
        contactId = this.contactId,
        firstName = this.firstName,
        lastName = this.lastName,
        company = this.company,
        department = this.department,
        jobTitle = this.jobTitle,
        emails = emailsMap,
        numbers = phonesMap,
        notes = this.notes,
        addresses = this.addresses,
    )
}
