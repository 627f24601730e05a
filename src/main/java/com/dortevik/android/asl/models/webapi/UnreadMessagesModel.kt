package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

/**
 * Answer of the unread messages count request for a number.
 */
class UnreadMessagesModel(
    @SerializedName("unread")
    val unread: Int = 0
)
