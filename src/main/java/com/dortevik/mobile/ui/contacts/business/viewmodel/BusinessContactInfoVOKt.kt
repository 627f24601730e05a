/*
 * Converts between the form's text fields and the domain Contact.Business. Going in, blank strings
 * become null, and the phone and email rows become typed entries. Coming out, null fields become
 * empty strings, while the id, numbers and emails are left out.
 */
@file:JvmName("BusinessContactInfoVOKt")

package com.dortevik.mobile.ui.contacts.business.viewmodel

import com.dortevik.android.asl.contacts.domain.personal.PersonalNumber
import com.dortevik.android.asl.models.Contact

/**
 * An empty contactId becomes "Unknown". Rows whose contactData is null or empty are filtered out
 * first, so the !! cannot throw, and a null label passes through. A whitespace-only number such as
 * " " is kept, but a whitespace-only name becomes null.
 */
fun BusinessContactInfoVO.toContact(
    contactId: String,
    numbers: List<BusinessContactItemVO>,
    emails: List<BusinessContactItemVO>
): Contact.Business =
    Contact.Business(
        contactId = contactId.ifEmpty { "Unknown" },
        firstName = firstName.ifBlank { null },
        lastName = lastName.ifBlank { null },
        numbers = numbers
            .filter { !it.contactData.isNullOrEmpty() }
            .map { PersonalNumber.Phone(it.contactData!!, it.label) },
        emails = emails
            .filter { !it.contactData.isNullOrEmpty() }
            .map { PersonalNumber.Email(it.contactData!!, it.label) },
        department = department.ifBlank { null },
        company = company.ifBlank { null },
        jobTitle = jobTitle.ifBlank { null },
        addresses = addresses.ifBlank { null },
        notes = notes.ifBlank { null }
    )

/**
 * The reverse of toContact for the text fields only.
 */
fun Contact.Business.toContactInfoVO(): BusinessContactInfoVO =
    BusinessContactInfoVO(
        firstName = firstName.orEmpty(),
        lastName = lastName.orEmpty(),
        department = department.orEmpty(),
        company = company.orEmpty(),
        jobTitle = jobTitle.orEmpty(),
        addresses = addresses.orEmpty(),
        notes = notes.orEmpty()
    )
