package com.dortevik.android.asl.chat.data.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-argument constructor exists for Gson. Keys missing from
 * the JSON stay null, and all fields can be changed after parsing.
 */
data class MessageDraftDomainModel(
    //date this draft instance was created
    @SerializedName("create_at")
    var createAt : Long? = null,
    //date of latest update
    @SerializedName("update_at")
    var updateAt : Long? = null,
    //date if deleted
    @SerializedName("delete_at")
    var deleteAt : Long? = null,
    //User id of user associated with the message
    @SerializedName("user_id")
    var userId : String? = null,
    //channel id of the channel that this message is sent to or received from
    @SerializedName("channel_id")
    var channelId : String? = null,
    @SerializedName("message")
    var message : String? = null
)
