/*
 * Adds a single flag column to account_table inside its own transaction.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

/**
 * Adding account preregistration done column.
 */
class AccountPreregistrationMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        db.beginTransaction()
        // Existing rows read 0; running this again fails because the column already exists.
        db.execSQL(
                "ALTER TABLE account_table ADD COLUMN is_preregistration_done INTEGER DEFAULT 0;"
        )
        db.setTransactionSuccessful()
        db.endTransaction()
    }

}
