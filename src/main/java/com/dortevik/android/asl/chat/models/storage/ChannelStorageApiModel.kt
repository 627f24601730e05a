/*
 * Turns a chat channel into a SQLite row for table_chat_channels and back again. The secondary
 * constructor takes a ChatChannelDomainModel and keeps only the chat user ids of its last sender
 * and recipient, so a row read back holds ids rather than user objects. The nested Converter
 * writes each field into ContentValues, rebuilds a model from a cursor's current row, and builds
 * the channel_id filter that picks out this channel's row. Booleans and the message direction are
 * stored as integers and decoded on read.
 */
package com.dortevik.android.asl.chat.models.storage

import android.content.ContentValues
import android.database.Cursor
import android.util.Pair
import com.dortevik.android.asl.chat.models.ChatChannelDomainModel
import com.dortevik.android.asl.chat.models.ChatUserDomainModel
import com.dortevik.android.asl.managers.storage.DatabaseUtils
import com.dortevik.android.asl.managers.storage.IDbModelConverter
import com.dortevik.android.asl.models.ModelInterface
import com.dortevik.android.asl.models.ModelStorageType
import com.dortevik.android.messaging.Message

/**
 * The constructor is private, so instances come only from the channel-domain constructor,
 * newEmptyModel, or the nested Converter when it rebuilds a row.
 */
class ChannelStorageApiModel private constructor(
    val channelId: String,
    val isDirectChannel: Boolean,
    val displayName: String,
    val lastText: String,
    val lastMedia: String,
    val lastSenderChatUserId: String,
    val lastMessageTs: Long,
    val lastMessageDirection: Message.Direction,
    val unreadCount: Long,
    val recipientChatUserId: String,
    val isPinned: Boolean,
    val pinnedTimestamp: Long,
    val membersCount: Int

) : ModelInterface {

    /**
     * Copies the channel field by field, except that lastSender and recipient are reduced to their
     * chat user ids, each an empty string when that user is null.
     */
    constructor(channel: ChatChannelDomainModel) : this(
        channelId = channel.id,
        isDirectChannel = channel.isDirectChannel,
        displayName = channel.displayName,
        lastText = channel.lastText,
        lastMedia = channel.lastMedia,
        lastSenderChatUserId = getChatUserId(channel.lastSender),
        lastMessageTs = channel.lastMessageTs,
        lastMessageDirection = channel.lastMessageDirection,
        unreadCount = channel.unreadCount,
        recipientChatUserId = getChatUserId(channel.recipient),
        isPinned = channel.isPinned,
        pinnedTimestamp = channel.pinnedTimestamp,
        membersCount = channel.membersCount
    )

    override val storageType: ModelStorageType get() {
        return ModelStorageType.SQLITE_DB
    }

    override val namespace: String get() {
        return "chat_channels_list"
    }

    override val dbTable: String get() {
        return "table_chat_channels"
    }

    override val dbModelConverter: IDbModelConverter get() {
        return Converter()
    }

    /**
     * Every instance reports 0; the converter matches rows by channel_id instead.
     */
    override val id: Int get() {
        return 0
    }

    companion object {
        /**
         * Decodes the stored channel_is_direct integer: any nonzero value, not just 1, means
         * direct.
         */
        fun getIsDirectChannel(isDirectCHannelInt: Int): Boolean {
            return isDirectCHannelInt != 0
        }

        /**
         * Encodes isDirectChannel as 1 or 0 for the channel_is_direct column.
         */
        fun isDirectChannel(channel: ChannelStorageApiModel): Int {
            return if (channel.isDirectChannel) 1 else 0
        }

        /**
         * Placeholder returned when a cursor has no current row; its empty channelId makes
         * createWhereAndArgs return null.
         */
        fun newEmptyModel(): ChannelStorageApiModel {
            return ChannelStorageApiModel("", false, "", "",
                "", "", 0, Message.Direction.UNKNOWN, 0,
                "", false, 0, 0)
        }

        private fun getChatUserId(user: ChatUserDomainModel?): String {
            return user?.chatUserId ?: ""
        }
    }

    class Converter : IDbModelConverter {
        override fun convert(model: ModelInterface?): ContentValues {
            // A null or non-channel model fails this cast with an exception.
            val channel = model as ChannelStorageApiModel
            val cv = ContentValues()
            cv.put("channel_id", channel.channelId)
            cv.put("channel_is_direct", isDirectChannel(channel))
            cv.put("display_name", channel.displayName)
            // Column names differ from field names here: lastMessageTs goes to last_created_ts and
            // lastText to last_message.
            cv.put("last_created_ts", channel.lastMessageTs)
            // The direction is stored by ordinal and read back through
            // Message.Direction.fromRawValue.
            cv.put("last_direction", channel.lastMessageDirection.ordinal)
            cv.put("last_message", channel.lastText)
            cv.put("last_media", channel.lastMedia)
            cv.put("last_sender_id", channel.lastSenderChatUserId)
            cv.put("unread_count", channel.unreadCount)
            cv.put("recipient_id", channel.recipientChatUserId)
            // isPinned is put as a Boolean but read back as an int through
            // DatabaseUtils.toBoolean.
            cv.put("is_pinned", channel.isPinned)
            cv.put("pinned_timestamp", channel.pinnedTimestamp)
            cv.put("members_count", channel.membersCount)
            return cv
        }

        override fun convert(c: Cursor?): ModelInterface {
            // Reads only the cursor's current row without moving it; a null, closed, before-first
            // or after-last cursor yields the empty model.
            if (c == null || c.isClosed || c.isAfterLast || c.isBeforeFirst) {
                return newEmptyModel()
            }
            return ChannelStorageApiModel(channelId = c.getString(c.getColumnIndex(
                "channel_id")),
                isDirectChannel = getIsDirectChannel(c.getInt(c.getColumnIndex("channel_is_direct"))),
                displayName = c.getString(c.getColumnIndex("display_name")),
                lastText = c.getString(c.getColumnIndex("last_message")),
                lastMedia = c.getString(c.getColumnIndex("last_media")),
                lastSenderChatUserId = c.getString(c.getColumnIndex("last_sender_id")),
                lastMessageTs = c.getLong(c.getColumnIndex("last_created_ts")),
                lastMessageDirection = Message.Direction.fromRawValue(c.getInt(c.getColumnIndex(
                    "last_direction"))),
                unreadCount = c.getLong(c.getColumnIndex("unread_count")),
                recipientChatUserId = c.getString(c.getColumnIndex("recipient_id")),
                isPinned = DatabaseUtils.toBoolean(c.getInt(c.getColumnIndex("is_pinned"))),
                pinnedTimestamp = c.getLong(c.getColumnIndex("pinned_timestamp")),
                membersCount = c.getInt(c.getColumnIndex("members_count"))
            )
        }

        /**
         * Builds the filter for this channel's row, e.g. channelId "abc" gives ("channel_id =? ",
         * ["abc"]); an empty id returns null, so no filter is built.
         */
        override fun createWhereAndArgs(model: ModelInterface?): Pair<String, Array<String>?>? {
            val channel = model as ChannelStorageApiModel
            if (channel.channelId.isEmpty()) { //INFO invalid channel id
                return null
            }
            val where = "channel_id =? "
            val args = arrayOf(channel.channelId)
            return Pair(where, args)
        }
    }
}
