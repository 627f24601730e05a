/*
 * Holds the SQL text and column names for a SQLite table of chat media. Each row records a media
 * id, its file URI, MIME type, media type and last access time.
 */
package com.dortevik.android.asl.chat.models.tables

class ChatMediaTable {
    companion object {
        const val TABLE_NAME = "table_chat_media"

        private const val CHAT_MEDIA_TABLE_COLUMNS_V1 =
            "media_id TEXT, media_file_uri TEXT, mime_type TEXT, media_type TEXT, last_access_timestamp INTEGER"

        const val CREATE_TABLE_V1 = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($CHAT_MEDIA_TABLE_COLUMNS_V1 )"

        /**
         * This is the same statement as CREATE_TABLE_V1, because the media schema has only one
         * stage.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME ($CHAT_MEDIA_TABLE_COLUMNS_V1 )"

        const val DROP_TABLE = "DROP TABLE IF EXISTS $TABLE_NAME"

        const val KEY_MEDIA_ID = "media_id"
        const val KEY_MEDIA_FILE_URI = "media_file_uri"
        const val KEY_MIME_TYPE = "mime_type"
        const val KEY_MEDIA_TYPE = "media_type"
        const val KEY_LAST_ACCESS_TIMESTAMP = "last_access_timestamp"
    }
}
