/*
 * Rebuilds the chat media and channels tables only when the chat feature toggle is on; with it
 * off, nothing happens. The rebuild drops both tables first, so every cached channel and media row
 * is lost. It then creates them with the fullest channel column set among these migrations,
 * including members_count and the pinning columns.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

import com.dortevik.android.asl.appstate.featuretoggles.Feature

/**
 * Recreates the chat media and channels tables when the chat feature is enabled.
 */
class ChatMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        // With the toggle off, no transaction is opened, so the begin and end calls stay paired.
        if (Feature.CHAT_MATTERMOST.isEnabled) {
            db.beginTransaction()
            db.execSQL("DROP TABLE IF EXISTS table_chat_media")
            db.execSQL("DROP TABLE IF EXISTS table_chat_channels")
            // Neither table has a primary key, so the schema does not reject duplicate media_id or
            // channel_id rows.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS table_chat_media (" +
                            "media_id TEXT, " +
                            "media_file_uri TEXT, " +
                            "mime_type TEXT, " +
                            "media_type TEXT, " +
                            "last_access_timestamp INTEGER " +
                            ")"
            )
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS table_chat_channels (" +
                            "channel_id TEXT, " +
                            "channel_is_direct INTEGER, " +
                            "last_message TEXT, " +
                            "last_media TEXT, " +
                            "last_sender_id TEXT, " +
                            "display_name TEXT, " +
                            "recipient_id TEXT, " +
                            "unread_count INTEGER, " +
                            "members_count INTEGER, " +
                            "last_direction INTEGER, " +
                            "is_pinned INTEGER, " +
                            "pinned_timestamp INTEGER, " +
                            "last_created_ts INTEGER " +
                            ")"
            )
            db.setTransactionSuccessful()
            db.endTransaction()
        }
    }
}
