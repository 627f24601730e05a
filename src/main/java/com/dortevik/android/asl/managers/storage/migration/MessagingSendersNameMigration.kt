/*
 * Rebuilds the extension table with a fixed set of columns and adds a table that links message box
 * ids to owner ids. Both changes run inside one transaction on the given database.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

class MessagingSendersNameMigration: MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        db.beginTransaction()

        // The drop runs before the create, so all existing extension rows are discarded and the
        // following IF NOT EXISTS always builds the new column set.
        db.execSQL("DROP TABLE extension_table;")

        db.execSQL("CREATE TABLE IF NOT EXISTS extension_table (" +
                "table_column_id integer primary key AUTOINCREMENT, " +
                "account_number TEXT, " +
                "extension_number TEXT, " +
                "extension_name TEXT, " +
                "extension_type TEXT, " +
                "extension_online INTEGER, " +
                "extension_email TEXT, " +
                "extension_user_id TEXT " +
                ")")


        db.execSQL("CREATE TABLE IF NOT EXISTS message_box_owner_table (" +
                "table_column_id integer primary key AUTOINCREMENT, " +
                "account_number TEXT, " +
                "account_extension TEXT, " +
                "key_box_id TEXT, " +
                "key_owner_id TEXT " +
                ")")

        // Marking the transaction successful before ending it is what makes endTransaction commit
        // both table changes instead of rolling them back.
        db.setTransactionSuccessful()
        db.endTransaction()
    }
}
