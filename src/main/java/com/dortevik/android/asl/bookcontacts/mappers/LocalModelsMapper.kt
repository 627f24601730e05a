/*
 * Declares the two-way conversion between stored book-contact rows and domain contacts; storing
 * needs the account id and book type, which domain models do not carry.
 */
package com.dortevik.android.asl.bookcontacts.mappers

import com.dortevik.android.asl.bookcontacts.db.book.BookContactDbModel
import com.dortevik.android.asl.bookcontacts.models.BookType
import com.dortevik.android.asl.bookcontacts.models.book.BookContactDomainModel

interface LocalModelsMapper {
    fun mapToDomainModels(contactsDb: List<BookContactDbModel>): List<BookContactDomainModel>
    fun mapToDbModels(
        accountId: String,
        bookType: BookType,
        contactsDomain: List<BookContactDomainModel>
    ): List<BookContactDbModel>
}
