/*
 * Holds the SQL text and column names for a SQLite table of chat channels, with one create
 * statement per schema stage. CREATE_TABLE_V1 and CREATE_TABLE_V2 build the older shapes from
 * shared column lists. CREATE_TABLE spells out the full current column set, and the ALTER
 * statements add the three columns that set has beyond V2.
 */
package com.dortevik.android.asl.chat.models.tables

class ChatChannelsTable {

    companion object {
        const val TABLE_NAME = "table_chat_channels"
        private const val CHAT_CHANNELS_TABLE_COLUMNS_V1 =
            "channel_id TEXT, last_message TEXT, last_sender_id TEXT, display_name TEXT, recipient_id TEXT, last_direction INTEGER, last_created_ts INTEGER"
        /**
         * V2 appends three columns to the V1 list, giving ten columns in all.
         */
        private const val CHAT_CHANNELS_TABLE_COLUMNS_V2 = "$CHAT_CHANNELS_TABLE_COLUMNS_V1, channel_is_direct INTEGER, unread_count INTEGER, last_media TEXT"


        const val CREATE_TABLE_V1 =
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($CHAT_CHANNELS_TABLE_COLUMNS_V1 )"
        const val CREATE_TABLE_V2 =
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($CHAT_CHANNELS_TABLE_COLUMNS_V2 )"
        /**
         * This statement has thirteen columns, in a different order from a V2 table extended by
         * the ALTER statements, so rows should be read by column name rather than by position.
         * Because of IF NOT EXISTS, running it against an existing older table leaves that table's
         * columns unchanged.
         */
        const val CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS $TABLE_NAME (channel_id TEXT, channel_is_direct INTEGER, last_message TEXT, last_media TEXT, last_sender_id TEXT, display_name TEXT, recipient_id TEXT, unread_count INTEGER, members_count INTEGER, last_direction INTEGER, is_pinned INTEGER, pinned_timestamp INTEGER, last_created_ts INTEGER )"

        const val DROP_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"

        const val KEY_CHANNEL_ID = "channel_id"
        const val KEY_LAST_MESSAGE = "last_message"
        const val KEY_LAST_SENDER_ID = "last_sender_id"
        const val KEY_DISPLAY_NAME = "display_name"
        const val KEY_RECIPIENT_ID = "recipient_id"
        const val KEY_LAST_DIRECTION = "last_direction"
        const val KEY_LAST_CREATED_TS = "last_created_ts"
        const val KEY_IS_DIRECT_CHANNEL = "channel_is_direct"
        const val KEY_UNREAD_COUNT = "unread_count"
        const val KEY_MEMBERS_COUNT = "members_count"
        const val KEY_LAST_MEDIA = "last_media"
        const val KEY_IS_PINNED = "is_pinned"
        const val KEY_PINNED_TIMESTAMP = "pinned_timestamp"

        /**
         * Each ALTER adds one nullable INTEGER column. SQLite rejects it if the column already
         * exists, so each can run only once per table.
         */
        const val ALTER_TABLE_CHAT_MEMBERS_COUNT = "ALTER TABLE $TABLE_NAME ADD COLUMN $KEY_MEMBERS_COUNT INTEGER;"
        const val ALTER_TABLE_CHAT_IS_PINNED = "ALTER TABLE $TABLE_NAME ADD COLUMN $KEY_IS_PINNED INTEGER;"
        const val ALTER_TABLE_CHAT_PINNED_TS = "ALTER TABLE $TABLE_NAME ADD COLUMN $KEY_PINNED_TIMESTAMP INTEGER;"
    }
}
