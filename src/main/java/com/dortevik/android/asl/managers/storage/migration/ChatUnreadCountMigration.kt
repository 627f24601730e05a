/*
 * Rebuilds the chat media and channels tables in one transaction, discarding cached rows, and
 * gives channels the unread_count, last_media and channel_is_direct columns.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

/**
 * Adding unreadCount and lastMedia columns
 */
class ChatUnreadCountMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        db.beginTransaction()
        // Both drops run before the creates, so IF NOT EXISTS always builds the new layouts.
        db.execSQL("DROP TABLE IF EXISTS table_chat_media")
        db.execSQL("DROP TABLE IF EXISTS table_chat_channels")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS table_chat_media (" +
                    "media_id TEXT, " +
                    "media_file_uri TEXT, " +
                    "mime_type TEXT, " +
                    "media_type TEXT, " +
                    "last_access_timestamp INTEGER " +
                    ")"
        )
        // This layout matches the channels table in ChatTablesRemoveFeatureFlagMigration; it still
        // lacks members_count and the pinning columns.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS table_chat_channels (" +
                    "channel_id TEXT, " +
                    "last_message TEXT, " +
                    "last_sender_id TEXT, " +
                    "display_name TEXT, " +
                    "recipient_id TEXT, " +
                    "last_direction INTEGER, " +
                    "last_created_ts INTEGER, " +
                    "channel_is_direct INTEGER, " +
                    "unread_count INTEGER, " +
                    "last_media TEXT " +
                    ")"
        )
        // Marking success before endTransaction is what makes the drops and creates commit;
        // without it they roll back.
        db.setTransactionSuccessful()
        db.endTransaction()
    }
}
