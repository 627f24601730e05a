/*
 * Records the id of a channel whose chat notification has been shown, as a single channel_id row
 * in a SQLite table. The private Converter maps that id to and from ContentValues and cursors and
 * builds the channel_id filter for the row.
 */
package com.dortevik.android.asl.chat.models.storage

import android.content.ContentValues
import android.database.Cursor
import android.util.Pair
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType

class ChatNotificationStorageApiModel(val channelId: String) : ModelInterface {

    override val storageType: ModelStorageType get() {
        return ModelStorageType.SQLITE_DB
    }

    override val namespace: String get() {
        return "chat_shown_notifications"
    }

    override val dbTable: String get() {
        return "table_chat_notifications"
    }

    override val dbModelConverter: IDbModelConverter get() {
        return Converter()
    }

    /**
     * Always 0; rows are matched by channel_id in the converter.
     */
    override val id: Int get() {
        return 0
    }

    companion object {
        /**
         * Returned for an unusable cursor; its empty id makes createWhereAndArgs return null.
         */
        fun newEmptyModel(): ChatNotificationStorageApiModel {
            return ChatNotificationStorageApiModel("")
        }
    }

    private class Converter : IDbModelConverter {
        override fun convert(model: ModelInterface?): ContentValues {
            model as ChatNotificationStorageApiModel
            val cv = ContentValues()
            cv.put("channel_id", model.channelId)
            return cv
        }

        /**
         * Only the current row is read; a null, closed, before-first or after-last cursor gives
         * the empty model.
         */
        override fun convert(c: Cursor?): ModelInterface {
            if (c == null || c.isClosed || c.isAfterLast || c.isBeforeFirst) {
                return newEmptyModel()
            }
            return ChatNotificationStorageApiModel(channelId = c.getString(c.getColumnIndex(
                "channel_id")))
        }

        override fun createWhereAndArgs(model: ModelInterface?): Pair<String, Array<String>?>? {
            model as ChatNotificationStorageApiModel
            // An empty id yields no filter; otherwise e.g. "abc" gives ("channel_id =?", ["abc"]).
            if (model.channelId.isEmpty()) { //INFO invalid channel id
                return null
            }
            val where = "channel_id =?"
            val args = arrayOf(model.channelId)
            return Pair(where, args)
        }
    }
}
