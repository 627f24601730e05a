/*
 * Holds the create and drop SQL for a SQLite table whose only column is a TEXT channel_id.
 * CREATE_TABLE and CREATE_TABLE_V1 are the same statement.
 */
package com.dortevik.android.asl.chat.models.tables

class ChatShownNotificationsTable {

    companion object {
        const val TABLE_NAME = "table_chat_notifications"
        private const val CHAT_SHOW_NOTIFICATION_TABLE_COLUMN_V1 = "channel_id TEXT"


        const val CREATE_TABLE_V1 = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($CHAT_SHOW_NOTIFICATION_TABLE_COLUMN_V1)"
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($CHAT_SHOW_NOTIFICATION_TABLE_COLUMN_V1)"

        const val DROP_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"

        const val KEY_CHANNEL_ID = "channel_id"
    }

}
