/*
 * Adds two flag columns to account_table, committed together when endTransaction follows
 * setTransactionSuccessful.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

/**
 * Adding call handling services
 */
class CallHandlingMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        db.beginTransaction()
        // Existing accounts start with both flags at 0; running this again fails because the
        // columns already exist.
        db.execSQL(
                "ALTER TABLE account_table ADD COLUMN account_is_call_screening_enabled " +
                        "INTEGER DEFAULT 0;"
        )
        db.execSQL(
                "ALTER TABLE account_table ADD COLUMN account_ring_devices_specific_order_enabled " +
                        "INTEGER DEFAULT 0;"
        )
        db.setTransactionSuccessful()
        db.endTransaction()
    }
}
