package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * @property hasSyncables This field indicates if the group has syncables.
 * @property mattermostGroupId This field indicates the ID of the group in Mattermost.
 * @property primaryKey This field indicates the primary key of the group in the configured Active Directory/LDAP server.
 * @property name This field indicates the name of the group.
 */
data class MMLDAPGroup(

    @SerializedName("has_syncables")
    val hasSyncables: Boolean? = null,

    @SerializedName("mattermost_group_id")
    val mattermostGroupId: String? = null,

    @SerializedName("primary_key")
    val primaryKey: String? = null,

    @SerializedName("name")
    val name: String? = null,

    )
