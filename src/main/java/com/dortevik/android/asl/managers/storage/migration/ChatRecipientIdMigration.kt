/*
 * Replaces the chat media and channels tables in one transaction; dropping them first discards
 * every cached row.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

/**
 * Adding recipientId column
 */
class ChatRecipientIdMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        db.beginTransaction()
        db.execSQL("DROP TABLE IF EXISTS table_chat_media")
        db.execSQL("DROP TABLE IF EXISTS table_chat_channels")
        // The media layout is the same one the other chat migrations create.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS table_chat_media (" +
                    "media_id TEXT, " +
                    "media_file_uri TEXT, " +
                    "mime_type TEXT, " +
                    "media_type TEXT, " +
                    "last_access_timestamp INTEGER " +
                    ")"
        )
        // This channels layout has recipient_id but lacks the unread_count, last_media,
        // channel_is_direct, members_count and pinning columns that other chat migrations create.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS table_chat_channels (" +
                    "channel_id TEXT, " +
                    "last_message TEXT, " +
                    "last_sender_id TEXT, " +
                    "display_name TEXT, " +
                    "recipient_id TEXT, " +
                    "last_direction INTEGER, " +
                    "last_created_ts INTEGER " +
                    ")"
        )
        db.setTransactionSuccessful()
        db.endTransaction()
    }
}
