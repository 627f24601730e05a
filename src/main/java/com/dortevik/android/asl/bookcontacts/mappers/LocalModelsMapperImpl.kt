/*
 * Converts book contacts between database rows and domain models one element at a time, keeping
 * list order. Phone numbers are stored as one comma-joined string and split back into a list when
 * read.
 */
package com.dortevik.android.asl.bookcontacts.mappers

import com.dortevik.android.asl.bookcontacts.db.book.BookContactDbModel
import com.dortevik.android.asl.bookcontacts.models.BookType
import com.dortevik.android.asl.bookcontacts.models.book.BookContactDomainModel
import javax.inject.Inject

private const val NUMBERS_SEPARATOR = ","

internal class LocalModelsMapperImpl @Inject constructor() : LocalModelsMapper {

    override fun mapToDomainModels(
        contactsDb: List<BookContactDbModel>
    ) = contactsDb.map { it.toBookContactDomainModel() }


    override fun mapToDbModels(
        accountId: String,
        bookType: BookType,
        contactsDomain: List<BookContactDomainModel>
    ) = contactsDomain.map {
        it.toBookContactDbModel(
            accountId = accountId,
            bookType = bookType
        )
    }


    /**
     * The book type is stored as its toString() text, and every row in a call gets the same
     * account id and type.
     */
    private fun BookContactDomainModel.toBookContactDbModel(
        accountId: String,
        bookType: BookType
    ) = BookContactDbModel(
        accountId = accountId,
        bookType = bookType.toString(),
        name = name,
        numbers = numbers.prepareNumbers()
    )

    private fun BookContactDbModel.toBookContactDomainModel() =
        BookContactDomainModel(
            name = name,
            numbers = numbers.prepareNumbers()
        )

    /**
     * Joins with no added spaces, e.g. ["1", "2"] becomes "1,2".
     */
    private fun List<String>.prepareNumbers() =
        joinToString(separator = NUMBERS_SEPARATOR)

    /**
     * Only the whole string is trimmed, so spaces around inner commas stay, and empty pieces are
     * dropped, e.g. " 1,,2 " becomes ["1", "2"] and a blank string becomes an empty list.
     */
    private fun String.prepareNumbers() =
        trim()
            .splitToSequence(NUMBERS_SEPARATOR)
            .filter { it.isNotEmpty() }
            .toList()

}
