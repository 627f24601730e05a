/*
 * Maps business contact number rows between a SQLite cursor, ContentValues and
 * BusinessContactNumbersDbModel, and builds the selection that finds a model's rows. Reads go
 * through convert(cursor), writes through convert(model), and updates or deletes use
 * createWhereAndArgs. All three use the same column names, including the literal
 * "account_extension" column declared in the V2 table schema. Both methods that take a model cast
 * it without checking, so any other ModelInterface throws ClassCastException.
 */
package com.dortevik.android.asl.bookcontacts.db.business

import android.content.ContentValues
import android.database.Cursor
import android.util.Pair

import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable
import com.dortevik.android.asl.models.ModelInterface

/**
 * This is [IDbModelConverter] implementation for conversion between [BusinessContactNumbersDbModel] and [BusinessContactNumbersTable]'s data
 */
class BusinessContactNumbersConverter : IDbModelConverter {

    /**
     * Reads the row the caller has already positioned the cursor on, and never moves the cursor; a
     * null cursor gives null. The row id column is not read, so the model keeps its default dbId
     * of -1.
     */
    override fun convert(cursor: Cursor?): ModelInterface? {
        return cursor?.run {
            BusinessContactNumbersDbModel(
                accountId = getString(getColumnIndex(AccountRelationTable.KEY_ACCOUNT_NUMBER)),
                extension = getString(getColumnIndex("account_extension")),
                ownerId = getString(getColumnIndex(UserContactTable.KEY_USER_ID)),
                contactId = getString(getColumnIndex(UserContactTable.KEY_CONTACT_ID)),
                type = getString(getColumnIndex(BusinessContactNumbersTable.KEY_NUMBERS_TYPE)),
                numbers = getString(getColumnIndex(BusinessContactNumbersTable.KEY_NUMBERS))
            )
        }
    }

    /**
     * Writes every column except the autoincrement row id, which SQLite assigns on insert. A null
     * extension or contactId is stored as SQL NULL.
     */
    override fun convert(model: ModelInterface): ContentValues {
        return (model as BusinessContactNumbersDbModel).run {
            ContentValues().apply {
                put(AccountRelationTable.KEY_ACCOUNT_NUMBER, accountId)
                put("account_extension", extension)
                put(UserContactTable.KEY_USER_ID, ownerId)
                put(UserContactTable.KEY_CONTACT_ID, contactId)
                put(BusinessContactNumbersTable.KEY_NUMBERS_TYPE, type)
                put(BusinessContactNumbersTable.KEY_NUMBERS, numbers)
            }
        }
    }

    /**
     * Account and owner always filter; the contact id narrows the match only when it is present.
     */
    override fun createWhereAndArgs(model: ModelInterface): Pair<String, Array<String>> {
        return (model as BusinessContactNumbersDbModel).run {
            val args = ArrayList<String>().apply {
                add(accountId)
                add(ownerId)
            }
            Pair(StringBuilder("${AccountRelationTable.KEY_ACCOUNT_NUMBER} =? AND ${UserContactTable.KEY_USER_ID} =?").apply {
                // The argument is added at the same point its placeholder is appended, which keeps
                // the args in placeholder order. For example, contactId "C7" gives three
                // placeholders and args [accountId, ownerId, "C7"]. A null contactId leaves two,
                // so the clause matches the numbers of every contact that owner has under the
                // account.
                contactId?.let { id ->
                    args.add(id)
                    append(" AND ${UserContactTable.KEY_CONTACT_ID} =?")
                }
            }.toString(), args.toTypedArray())
        }
    }
}
