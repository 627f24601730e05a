package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A user group, for example one synced from LDAP.
 */
data class MMGroup(
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("display_name")
    val displayName: String? = null,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("source")
    val source: String? = null,
    @SerializedName("remote_id")
    val remoteId: String? = null,
    @SerializedName("create_at")
    val createAt: Long? = null,
    @SerializedName("update_at")
    val updateAt: Long? = null,
    @SerializedName("delete_at")
    val deleteAt: Long? = null,
    @SerializedName("has_syncables")
    val hasSyncables: Boolean? = null
)
