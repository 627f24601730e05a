package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * @property count This field indicates the total number of groups in the configured Active Directory / LDAP server.
 * @property groups List of MMLDAPGroup's in this page
 */
data class MMLDAPGroupsPaged(

    @SerializedName("count")
    val count: Long? = null,

    @SerializedName("groups")
    val groups: List<MMLDAPGroup>? = null,

    )
