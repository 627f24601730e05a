/*
 * Stores one contact of an account's phone book as an SQLite row, with its book type, name and
 * numbers kept as text.
 */
package com.dortevik.android.asl.bookcontacts.db.book

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

data class BookContactDbModel(
    val dbId: Int = INVALID_DB_ID,
    val accountId: String,
    val bookType: String,
    val name: String,
    val numbers: String
) : ModelInterface {

    override val storageType get() = ModelStorageType.SQLITE_DB

    override val namespace: String
        get() = PHONE_BOOK_CONTACTS_NAMESPACE

    override val dbTable: String
        get() = BookContactsTable.TABLE_BOOK_CONTACTS

    /**
     * A new converter is created on each access.
     */
    override val dbModelConverter: IDbModelConverter get() {
        return BookContactsConverter()
    }

    override val id: Int get() {
        return dbId
    }

    companion object {
        private const val INVALID_DB_ID = -1
        private const val PHONE_BOOK_CONTACTS_NAMESPACE = "PhoneBookContacts"

        /**
         * Only the account and book type are set, the two values BookContactsConverter uses for
         * its where clause.
         */
        fun createEmptyModel(accountId: String = "", bookType: String = ""): BookContactDbModel {
            return BookContactDbModel(accountId = accountId, bookType = bookType, name = "", numbers = "" )
        }
    }
}
