/*
 * Adds one integer column to account_table, outside any transaction.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

/**
 * Cellular status
 */
class CellularMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        // Existing rows get 0; running this again fails because the column already exists.
        db.execSQL(
                "ALTER TABLE account_table ADD COLUMN account_cellular_status " +
                "INTEGER DEFAULT 0;"
        )
    }
}
