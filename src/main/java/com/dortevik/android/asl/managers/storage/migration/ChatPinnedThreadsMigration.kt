/*
 * Adds two nullable pinning columns to the chat channels table in one transaction.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

/**
 * Adding pinned threads functionality
 */
class ChatPinnedThreadsMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        db.beginTransaction()
        // Existing rows get null; this fails if the table is missing or either column already
        // exists.
        db.execSQL("ALTER TABLE table_chat_channels ADD COLUMN is_pinned INTEGER;")
        db.execSQL("ALTER TABLE table_chat_channels ADD COLUMN pinned_timestamp INTEGER;")
        db.setTransactionSuccessful()
        db.endTransaction()
    }
}
