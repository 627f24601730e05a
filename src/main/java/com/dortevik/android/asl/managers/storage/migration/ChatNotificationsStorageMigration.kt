/*
 * Drops and recreates the chat notifications table, leaving it empty, but only while the chat
 * feature toggle is on.
 */
package com.dortevik.android.asl.managers.storage.migration

import android.database.sqlite.SQLiteDatabase

import com.dortevik.android.asl.appstate.featuretoggles.Feature

/**
 * Recreates the chat notifications table when the chat feature is enabled.
 */
class ChatNotificationsStorageMigration : MigrationProcedure() {

    override fun migrate(db: SQLiteDatabase, oldVersion: Int) {
        if (Feature.CHAT_MATTERMOST.isEnabled) {
            db.beginTransaction()
            db.execSQL("DROP TABLE IF EXISTS table_chat_notifications")
            // Holds one column of channel ids with no key, so nothing stops the same channel from
            // being listed twice.
            db.execSQL(
                    "CREATE TABLE IF NOT EXISTS table_chat_notifications (" +
                            "channel_id TEXT" +
                            ")"
            )
            db.setTransactionSuccessful()
            db.endTransaction()
        }
    }
}
