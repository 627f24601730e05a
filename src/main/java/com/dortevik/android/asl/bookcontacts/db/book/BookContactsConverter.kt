/*
 * Maps BookContactDbModel to and from the book contacts table. Cursor rows become models, models
 * become ContentValues for writes, and a where clause selects rows by account and book type.
 */
package com.dortevik.android.asl.bookcontacts.db.book

import android.content.ContentValues
import android.database.Cursor
import android.util.Pair
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable
import com.dortevik.android.asl.models.ModelInterface

class BookContactsConverter : IDbModelConverter {

    /**
     * Returns null for a null cursor; the row id column is not read, so the model keeps the
     * default dbId.
     */
    override fun convert(cursor: Cursor?): ModelInterface? {
        return cursor?.let {
            val accountId = it.getString(cursor.getColumnIndex(AccountRelationTable.KEY_ACCOUNT_NUMBER))
            val bookType = cursor.getString(cursor.getColumnIndex(BookContactsTable.KEY_BOOK_TYPE))
            val name = cursor.getString(cursor.getColumnIndex(BookContactsTable.KEY_CONTACT_NAME))
            val numbers = cursor.getString(cursor.getColumnIndex(BookContactsTable.KEY_CONTACT_NUMBERS))
            BookContactDbModel(accountId = accountId, bookType = bookType, name = name, numbers = numbers)
        }
    }

    override fun convert(modelInterface: ModelInterface?): ContentValues {
        return ContentValues().apply {
            // The cast expects a BookContactDbModel; dbId is not written, so SQLite assigns the
            // table's autoincrement id.
            val storable = modelInterface as BookContactDbModel
            put(AccountRelationTable.KEY_ACCOUNT_NUMBER, storable.accountId)
            put(BookContactsTable.KEY_BOOK_TYPE, storable.bookType)
            put(BookContactsTable.KEY_CONTACT_NAME, storable.name)
            put(BookContactsTable.KEY_CONTACT_NUMBERS, storable.numbers)
        }
    }

    override fun createWhereAndArgs(modelInterface: ModelInterface?): Pair<String, Array<String>> {
        val storable = modelInterface as BookContactDbModel
        val accountId = storable.accountId
        val bookType = storable.bookType
        // Matches every contact of one book type for one account, so the clause covers all of that
        // account's contacts of that type, not a single contact. For example, account A1 and type
        // T give the arguments [A1, T].
        val whereClause = "${AccountRelationTable.KEY_ACCOUNT_NUMBER} =?  AND ${BookContactsTable.KEY_BOOK_TYPE} =? "
        return Pair(whereClause, arrayOf(accountId, bookType))
    }

}
