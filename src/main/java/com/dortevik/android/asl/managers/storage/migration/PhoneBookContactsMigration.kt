/*
 * Adds a per-account table of phone book contacts, each with a book type, a name and its numbers
 * held in one text column.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class PhoneBookContactsMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        // IF NOT EXISTS makes a repeat run a no-op instead of an error.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS book_contacts_table (" +
                    "table_column_id integer primary key AUTOINCREMENT, " +
                    "account_number TEXT, " +
                    "book_type TEXT, " +
                    "contact_name TEXT, " +
                    "contact_numbers TEXT " +
                    ")"
        )
    }
}
