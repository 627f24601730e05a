/*
 * Turns web API phone-book responses into book descriptors and domain contacts, discarding books
 * without an id or name and entries without a name. A book's type is recognised from its name,
 * case-insensitively, as the company or shared book, otherwise as a business book when it has an
 * owner; getRemoteBookName performs the reverse mapping for outgoing names.
 */
package com.dortevik.android.asl.bookcontacts.mappers

import com.dortevik.android.asl.bookcontacts.mappers.business.BusinessBookName
import com.dortevik.android.asl.bookcontacts.models.BookDataModel
import com.dortevik.android.asl.bookcontacts.models.BookType
import com.dortevik.android.asl.bookcontacts.models.book.BookContactDomainModel
import com.dortevik.android.asl.bookcontacts.webapi.models.PhoneBookContactsWebModel
import com.dortevik.android.asl.bookcontacts.webapi.models.PhoneBooksResponse
import javax.inject.Inject

private const val BOOK_NAME_COMPANY = "COMPANY"
private const val BOOK_NAME_SHARED = "SPEED_DIAL"

internal class RemoteModelsMapperImpl @Inject constructor() : RemoteModelsMapper {

    override fun mapToDataModels(phoneBooksResponse: PhoneBooksResponse): List<BookDataModel> {
        return phoneBooksResponse.booksList?.mapNotNull { it.toDataModel() }.orEmpty()
    }

    override fun mapToContactDomainModels(
        phoneBookDataResponse: PhoneBookContactsWebModel
    ): List<BookContactDomainModel> {
        // A book lacking an id or name yields an empty contact list instead of its entries, and so
        // does a null book or a null entry list.
        val book = phoneBookDataResponse.book?.takeIf {
            !it.id.isNullOrEmpty() && !it.name.isNullOrEmpty()
        }
        return book?.entries.mapToContacts()
    }

    override fun getRemoteBookName(
        bookType: BookType,
        ownerId: String
    ): String = when (bookType) {
        BookType.SHARED -> BOOK_NAME_SHARED
        BookType.COMPANY -> BOOK_NAME_COMPANY
        // Business book names depend on the owner id, unlike the fixed company and shared names.
        BookType.BUSINESS -> BusinessBookName.getName(ownerId)
        BookType.UNKNOWN -> ""
    }

    private fun List<PhoneBookContactsWebModel.Entity>?.mapToContacts() =
        orEmpty().mapNotNull { it.toPhoneBookContact() }

    /**
     * Entries with a null or empty name are dropped, and null numbers become an empty list.
     */
    private fun PhoneBookContactsWebModel.Entity.toPhoneBookContact() =
        if (name.isNullOrEmpty()) null
        else BookContactDomainModel(
            name = name,
            numbers = numbers.orEmpty()
        )

    private fun PhoneBooksResponse.PhoneBook.toDataModel(): BookDataModel? {
        if (id.isNullOrEmpty() || name.isNullOrEmpty()) {
            return null
        }
        val convertName = convertBookDataToType(name, ownerId)
        return BookDataModel(id, convertName, ownerId)
    }

    private fun convertBookDataToType(
        name: String?,
        ownerId: String?
    ): BookType {
        // Name checks come first, so a book named "company" is COMPANY even when it has an owner;
        // any other name with a non-null owner is BUSINESS, and one without an owner is UNKNOWN.
        return when {
            name.equals(BOOK_NAME_COMPANY, ignoreCase = true) -> BookType.COMPANY
            name.equals(BOOK_NAME_SHARED, ignoreCase = true) -> BookType.SHARED
            ownerId != null -> BookType.BUSINESS
            else -> BookType.UNKNOWN
        }
    }
}
