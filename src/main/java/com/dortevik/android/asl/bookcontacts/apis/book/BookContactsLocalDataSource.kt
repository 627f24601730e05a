/*
 * Declares local storage of an account's book contacts, read and written as whole lists keyed by
 * account identifier and book type.
 */
package com.dortevik.android.asl.bookcontacts.apis.book

import com.dortevik.android.asl.bookcontacts.db.book.BookContactDbModel
import com.dortevik.android.asl.bookcontacts.models.BookType

interface BookContactsLocalDataSource {
    suspend fun getBookContacts(accountId: String, bookType: BookType): List<BookContactDbModel>
    suspend fun saveBookContacts(
        accountId: String,
        bookType: BookType,
        contacts: List<BookContactDbModel>
    )
}
