/*
 * Creates two tables in one transaction, both keyed by account number and extension: one holds an
 * unread flag per fax id, and the other lists fax box ids.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class ReadFaxesMigration: MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        db.beginTransaction()
        // IF NOT EXISTS leaves an existing table and its rows as they are, so running this again
        // keeps stored data.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS table_faxes (" +
                    "table_column_id integer primary key AUTOINCREMENT, " +
                    "account_number TEXT, " +
                    "account_extension TEXT, " +
                    "fax_id TEXT, " +
                    "fax_is_unread INTEGER " +
                    ")"
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS table_loaded_fax_boxes (" +
                    "table_column_id integer primary key AUTOINCREMENT, " +
                    "account_number TEXT, " +
                    "account_extension TEXT, " +
                    "fax_box_id TEXT " +
                    ")"
        )

        // Both creates commit together only because the transaction is marked successful before it
        // ends.
        db.setTransactionSuccessful()
        db.endTransaction()
    }
}
