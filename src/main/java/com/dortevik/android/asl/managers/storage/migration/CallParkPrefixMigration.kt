/*
 * A single ALTER statement, with no transaction around it.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

/**
 * Adds the call park prefix column.
 */
class CallParkPrefixMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        // Existing rows get 41, not null; running this again fails because the column already
        // exists.
        db.execSQL(
                "ALTER TABLE account_table ADD COLUMN account_call_park_prefix INTEGER DEFAULT 41;"
        )
    }
}
