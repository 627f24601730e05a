/*
 * Adds an integer number_type column, defaulting to 1, to the direct numbers table.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.dortevik.android.asl.utils.ASLog

class PhoneNumbersTypeMigration: MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        try {
            db.execSQL("ALTER TABLE direct_numbers_table ADD COLUMN " +
                    "number_type INTEGER DEFAULT 1;")
        } catch (e: SQLiteException) {
            // SQLite has no ADD COLUMN IF NOT EXISTS, so any SQLiteException here is treated as
            // the column already existing and is only logged.
            ASLog.d("Migration: Column found... nothing to do here.")
        }

    }
}
