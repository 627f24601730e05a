/*
 * Gson maps a JSON object's user_id and mattermost_user_id keys onto these two read-only fields.
 */
package com.dortevik.android.asl.chat.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MattermostToKazooUserMappingApiModel {
    /**
     * Stays null when the key is absent.
     */
    @SerializedName("user_id")
    @Expose
    val kazooUserId: String? = null

    @SerializedName("mattermost_user_id")
    @Expose
    val mattermostUserId: String? = null

}
