/*
 * Names the SQLite table and columns for book contacts, reusing the account number column from
 * AccountRelationTable.
 */
package com.dortevik.android.asl.bookcontacts.db.book

import com.dortevik.android.asl.managers.storage.tables.AccountRelationTable

class BookContactsTable : AccountRelationTable() {
    companion object {
        const val TABLE_BOOK_CONTACTS = "book_contacts_table"
        const val KEY_BOOK_TYPE = "book_type"
        const val KEY_CONTACT_NAME = "contact_name"
        const val KEY_CONTACT_NUMBERS = "contact_numbers"

        /**
         * IF NOT EXISTS lets this statement run on every open; the autoincrement table_column_id
         * has no constant here, and the converter does not read it.
         */
        const val CREATE_TABLE_BOOK_CONTACTS = ("CREATE TABLE IF NOT EXISTS " + TABLE_BOOK_CONTACTS + " ("
            + "table_column_id integer primary key AUTOINCREMENT, "
            + KEY_ACCOUNT_NUMBER + " TEXT, " + KEY_BOOK_TYPE + " TEXT, "
            + KEY_CONTACT_NAME + " TEXT, " + KEY_CONTACT_NUMBERS + " TEXT )")
    }
}
