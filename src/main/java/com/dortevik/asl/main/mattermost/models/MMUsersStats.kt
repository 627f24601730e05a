/*
 * Gson maps total_users_count to a nullable Long, which stays null when the key is absent.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMUsersStats(
    @SerializedName("total_users_count")
    val totalUsersCount: Long? = null
)
