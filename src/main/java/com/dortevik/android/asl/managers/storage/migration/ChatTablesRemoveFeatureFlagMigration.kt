/*
 * Creates the chat media, channels and notifications tables without checking the feature toggle
 * and without dropping anything, so existing data is kept.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

/**
 * Creates the chat tables regardless of the chat feature flag.
 */
class ChatTablesRemoveFeatureFlagMigration : MigrationProcedure() {

    /**
     * Because of IF NOT EXISTS, a table already built by an earlier chat migration keeps its
     * layout; only missing tables get the schemas below.
     */
    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS table_chat_media (" +
                    "media_id TEXT, " +
                    "media_file_uri TEXT, " +
                    "mime_type TEXT, " +
                    "media_type TEXT, " +
                    "last_access_timestamp INTEGER " +
                    ")"
        )
        // Channels created here lack members_count, is_pinned and pinned_timestamp, which the
        // other migrations add with ALTER statements.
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
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS table_chat_notifications (" +
                    "channel_id TEXT" +
                    ")"
        )
    }

}
