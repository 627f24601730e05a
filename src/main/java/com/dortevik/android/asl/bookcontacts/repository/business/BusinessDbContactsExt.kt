package com.dortevik.android.asl.bookcontacts.repository.business

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.bookcontacts.db.business.BusinessContactDbModel
import com.dortevik.android.asl.bookcontacts.db.business.BusinessContactEmailsDbModel
import com.dortevik.android.asl.bookcontacts.db.business.BusinessContactNumbersDbModel
import com.dortevik.android.asl.bookcontacts.models.business.BusinessContactDomainModel

/**
 * A value that itself contains this character reads back as several entries.
 */
const val SEPARATOR = ";"

fun BusinessContactDbModel.toDomainModel() = BusinessContactDomainModel(
    contactId = contactId,
    firstName = firstName.takeIf { !it.isNullOrEmpty() },
    lastName = lastName.takeIf { !it.isNullOrEmpty() },
    company = company.takeIf { !it.isNullOrEmpty() },
    jobTitle = jobTitle.takeIf { !it.isNullOrEmpty() },
    department = department.takeIf { !it.isNullOrEmpty() },
    emails = emptyMap(),
    numbers = emptyMap(),
    notes = notes.takeIf { !it.isNullOrEmpty() },
    addresses = addresses.takeIf { !it.isNullOrEmpty() }
)

fun List<BusinessContactNumbersDbModel>.toNumbersMap(contactId: String): Map<String, List<String>> {
    // Only rows for the given contact are used. When two rows share a type, associate keeps the
    // last one. For example, "1;2" becomes ["1", "2"].
    return filter { it.contactId == contactId }
        .associate { it.type to it.numbers.split(SEPARATOR) }
}

fun List<BusinessContactEmailsDbModel>.toEmailsMap(contactId: String): Map<String, List<String>> {
    return filter { it.contactId == contactId }
        .associate { it.type to it.emails.split(SEPARATOR) }
}

fun BusinessContactDomainModel.toDbModel(
    accountProperties: AccountProperties
) = BusinessContactDbModel(
    accountId = accountProperties.accountId,
    extension = accountProperties.extension,
    ownerId = accountProperties.ownerId,
    contactId = contactId,
    firstName = firstName ?: "",
    lastName = lastName ?: "",
    company = company ?: "",
    department = department ?: "",
    jobTitle = jobTitle ?: "",
    notes = notes ?: "",
    addresses = addresses ?: ""
)

fun BusinessContactDomainModel.toNumbersDbModel(
    accountProperties: AccountProperties
): List<BusinessContactNumbersDbModel> =
    numbers?.map { set ->
        BusinessContactNumbersDbModel(
            accountId = accountProperties.accountId,
            extension = accountProperties.extension,
            ownerId = accountProperties.ownerId,
            contactId = contactId,
            type = set.key,
            numbers = set.value.joinToString(SEPARATOR)
        )
    } ?: emptyList()

fun BusinessContactDomainModel.toEmailsDbModel(
    accountProperties: AccountProperties
): List<BusinessContactEmailsDbModel> =
    emails?.map { set ->
        BusinessContactEmailsDbModel(
            accountId = accountProperties.accountId,
            extension = accountProperties.extension,
            ownerId = accountProperties.ownerId,
            contactId = contactId,
            type = set.key,
            emails = set.value.joinToString(SEPARATOR)
        )
    } ?: emptyList()
