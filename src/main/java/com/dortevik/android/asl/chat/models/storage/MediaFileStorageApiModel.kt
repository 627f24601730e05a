/*
 * Tracks a chat media file, with its URI, MIME type and last access time, as one SQLite row per
 * media id and media type. The private Converter stores the type by its enum name, parses it back
 * strictly on read, and matches rows on both the id and the type.
 */
package com.dortevik.android.asl.chat.models.storage

import android.content.ContentValues
import android.database.Cursor
import android.util.Pair
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

class MediaFileStorageApiModel(
    val mediaId: String,
    val fileUri: String,
    val mimeType: String,
    val mediaType: MediaType,
    val lastAccessTimestamp: Long
) : ModelInterface {

    override val storageType: ModelStorageType get() {
        return ModelStorageType.SQLITE_DB
    }

    override val namespace: String get() {
        return "media_file"
    }

    override val dbTable: String get() {
        return "table_chat_media"
    }

    override val dbModelConverter: IDbModelConverter get() {
        return Converter()
    }

    override val id: Int get() {
        return 0
    }

    /**
     * The full media and the thumbnail for one id are kept as separate rows, because the where
     * clause includes the type.
     */
    enum class MediaType {
        FULL_MEDIA,
        THUMBNAIL
    }


    companion object {
        fun newEmptyModel(): MediaFileStorageApiModel {
            return MediaFileStorageApiModel("", "", "", MediaType.FULL_MEDIA, 0)
        }

        /**
         * Matches case-sensitively against the enum name that the converter writes; any other text
         * throws IllegalArgumentException, which aborts reading that row.
         */
        private fun parseMediaType(mediaType: String): MediaType {
            if (mediaType == MediaType.FULL_MEDIA.name) {
                return MediaType.FULL_MEDIA
            }
            if (mediaType == MediaType.THUMBNAIL.name) {
                return MediaType.THUMBNAIL
            }
            throw IllegalArgumentException("Could not parse media type")
        }
    }

    private class Converter : IDbModelConverter {
        override fun convert(model: ModelInterface?): ContentValues {
            model as MediaFileStorageApiModel
            val cv = ContentValues()
            cv.put("media_id", model.mediaId)
            cv.put("media_file_uri", model.fileUri)
            cv.put("mime_type", model.mimeType)
            cv.put("media_type", model.mediaType.name)
            cv.put("last_access_timestamp", model.lastAccessTimestamp)
            return cv
        }

        /**
         * A null, closed or unpositioned cursor gives the empty model: a FULL_MEDIA entry with
         * empty strings and timestamp 0.
         */
        override fun convert(c: Cursor?): ModelInterface {
            if (c == null || c.isClosed || c.isAfterLast || c.isBeforeFirst) {
                return newEmptyModel()
            }
            return MediaFileStorageApiModel(mediaId = c.getString(c.getColumnIndex("media_id")),
                fileUri = c.getString(c.getColumnIndex("media_file_uri")),
                mimeType = c.getString(c.getColumnIndex("mime_type")),
                mediaType = parseMediaType(c.getString(c.getColumnIndex("media_type"))),
                lastAccessTimestamp = c.getLong(c.getColumnIndex("last_access_timestamp"))
            )
        }

        override fun createWhereAndArgs(model: ModelInterface?): Pair<String, Array<String>?>? {
            model as MediaFileStorageApiModel
            // Unlike the two other converters, this one does not reject an empty mediaId; e.g.
            // "m1" as THUMBNAIL gives ("media_id =? AND media_type =?", ["m1", "THUMBNAIL"]).
            val where = "media_id" + " =? AND " +
                "media_type" + " =?"
            val args = arrayOf(model.mediaId, model.mediaType.name)
            return Pair(where, args)
        }
    }
}
