/*
 * Gson model of a Mattermost WebSocket message, holding the event type, a free-form data map, an
 * optional broadcast block and an optional reply sequence number. Callers compare type with the
 * Type constants and use isReply to match a response to a request id. They call getChannelId to
 * get the channel, which prefers channel_id in data and falls back to the broadcast block.
 */
package com.dortevik.android.asl.chat.models.web

import android.text.TextUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MattermostWebSocketEventApiModel {

    companion object {
        private const val SERIALIZED_NAME_CHANNEL_ID = "channel_id"

        /**
         * Converts the channel_id entry with toString, so a non-string value such as a number
         * still yields text. A null map or a missing key gives null.
         */
        private fun getChannelIdFromMap(data: Map<String, Any?>?): String? {
            if (data != null) {
                val channelId = data[SERIALIZED_NAME_CHANNEL_ID]
                if (channelId != null) {
                    return channelId.toString()
                }
            }
            return null;
        }

        private fun getChannelId(data: Data?): String? {
            return data?.channelId
        }
    }

    object Type {
        const val POST_ADDED = "posted"
        const val POST_UPDATED = "post_edited"
        const val POST_DELETED = "post_deleted"
        const val CHANNEL_VIEWED = "channel_viewed"
        const val CHANNEL_ADDED = "channel_created"
        const val GROUP_ADDED = "group_added"
        const val CHANNEL_UPDATED = "channel_updated"
        const val CHANNEL_DELETED = "channel_deleted"
        const val USER_STATUS_CHANGE = "status_change"
    }

    class Data {
        @SerializedName(SERIALIZED_NAME_CHANNEL_ID)
        @Expose
        var channelId: String? = null
            private set
    }

    @SerializedName("seq_reply")
    private var seqReply : Long? = null

    @SerializedName("broadcast")
    @Expose
    private var broadcast : Data? = null

    @SerializedName("event")
    @Expose
    var type : String? = null
        private set

    @SerializedName("data")
    @Expose
    var data: Map<String, Any?>? = null
        private set

    fun isReply(requestId : Long) : Boolean {
        // Returns true only when seq_reply was parsed and equals requestId, so a message without
        // seq_reply is never a reply.
        return seqReply != null && seqReply?.let { requestId == it } == true
    }

    fun getChannelId() : String {
        val channelId = getChannelIdFromMap(data)
        // For example, data {channel_id: ""} with a broadcast channel_id of "abc" returns "abc".
        // If neither source has a value, the result is the empty string, never null.
        return (if (TextUtils.isEmpty(channelId)) getChannelId(broadcast) else channelId) ?: ""
    }
}
