/*
 * Converts between the web API's business phone book models and the domain contact model. Incoming
 * data passes through toBusinessContacts, which checks the book's header fields and then hands
 * each entry to the private toContact filter. Outgoing data goes through toEntity, which builds
 * one API entity for each domain contact.
 */
package com.dortevik.android.asl.bookcontacts.repository.business

import com.dortevik.android.asl.bookcontacts.models.business.BusinessContactDomainModel
import com.dortevik.android.asl.bookcontacts.webapi.models.BusinessContactEntity
import com.dortevik.android.asl.bookcontacts.webapi.models.BusinessContactName
import com.dortevik.android.asl.bookcontacts.webapi.models.BusinessPhoneBookWebModel

fun BusinessPhoneBookWebModel.toBusinessContacts(): List<BusinessContactDomainModel> {
    return book?.let { dto ->
        if (dto.id.isNullOrEmpty() || dto.name.isNullOrEmpty() || dto.ownerId.isNullOrEmpty()) {
            emptyList()
        } else {
            dto.entries?.let {
                if (it.isEmpty()) return@let emptyList<BusinessContactDomainModel>()
                // Entries for which toContact returns null are dropped, so the result can be
                // shorter than entries.
                it.mapNotNull { item -> item.toContact() }
            }
        }
    } ?: emptyList()
}

fun BusinessContactDomainModel.toEntity() = BusinessContactEntity(
    // A contact without a server id is sent without one
    id = if (contactId == "Unknown") {
        null
    } else {
        contactId
    },
    name = when {
        (!firstName.isNullOrBlank() || !lastName.isNullOrBlank()) -> {
            BusinessContactName(
                firstName = firstName,
                lastName = lastName
            )
        }

        else -> null
    },
    company = company,
    jobTitle = jobTitle,
    department = department,
    emails = emails,
    numbers = numbers,
    notes = notes,
    addresses = addresses
)

private fun BusinessContactEntity.toContact(): BusinessContactDomainModel? {
    // An entry is kept only when it has a first name, last name or company and also a non-null id.
    // An entry with only emails gives null. Here a whitespace-only name counts as present.
    return if (!name?.firstName.isNullOrEmpty() || !name?.lastName.isNullOrEmpty() || !company.isNullOrEmpty()) {
        id?.let {
            BusinessContactDomainModel(
                contactId = it,
                firstName = name?.firstName,
                lastName = name?.lastName,
                company = company,
                jobTitle = jobTitle,
                department = department,
                emails = emails,
                numbers = numbers,
                notes = notes,
                addresses = addresses
            )
        }
    } else {
        null
    }
}
