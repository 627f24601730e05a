/*
 * Rebuilds message_box_table inside one transaction so that its schema gains the
 * key_is_mms_enabled column.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

internal class MmsFlagForMessagingBoxMigration : MigrationProcedure() {
    override fun migrate(
        db: SQLiteDatabase,
        oldVersion: Int,
    ) {
        db.run {
            beginTransaction()

            // Dropping the table discards all stored boxes, so the table is recreated empty rather
            // than altered in place.
            execSQL("DROP TABLE IF EXISTS message_box_table;")
            execSQL("CREATE TABLE IF NOT EXISTS message_box_table (table_column_id INTEGER PRIMARY KEY AUTOINCREMENT, account_number TEXT, account_extension TEXT, key_box_id TEXT, key_box_number TEXT, key_is_notificaiton_enabled INTEGER, key_is_coworkers_enabled INTEGER, key_is_shared INTEGER, key_box_name TEXT, key_is_mms_enabled INTEGER)")

            // Without this call, endTransaction would roll back both the drop and the create.
            setTransactionSuccessful()
            endTransaction()
        }
    }
}
