/*
 * Holds the team section of a Mattermost server environment config as Gson reads it from JSON.
 * Each property is bound by its @SerializedName key, so renaming a Kotlin property leaves the
 * mapping unchanged, while editing a key string changes which JSON field fills it.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor that Gson
 * can use. A key missing from the JSON therefore leaves its property null rather than false. Each
 * value is typed Boolean?, so callers must treat null as "not reported" and not as disabled.
 */
data class MMEnvironmentConfigTeamSettings(

    @SerializedName("SiteName")
    val siteName: Boolean? = null,
    @SerializedName("MaxUsersPerTeam")
    val maxUsersPerTeam: Boolean? = null,
    @SerializedName("EnableTeamCreation")
    val enableTeamCreation: Boolean? = null,
    @SerializedName("EnableUserCreation")
    val enableUserCreation: Boolean? = null,
    @SerializedName("EnableOpenServer")
    val enableOpenServer: Boolean? = null,
    @SerializedName("RestrictCreationToDomains")
    val restrictCreationToDomains: Boolean? = null,
    @SerializedName("EnableCustomBrand")
    val enableCustomBrand: Boolean? = null,
    @SerializedName("CustomBrandText")
    val customBrandText: Boolean? = null,
    @SerializedName("CustomDescriptionText")
    val customDescriptionText: Boolean? = null,
    @SerializedName("RestrictDirectMessage")
    val restrictDirectMessage: Boolean? = null,
    @SerializedName("RestrictTeamInvite")
    val restrictTeamInvite: Boolean? = null,
    @SerializedName("RestrictPublicChannelManagement")
    val restrictPublicChannelManagement: Boolean? = null,
    @SerializedName("RestrictPrivateChannelManagement")
    val restrictPrivateChannelManagement: Boolean? = null,
    @SerializedName("RestrictPublicChannelCreation")
    val restrictPublicChannelCreation: Boolean? = null,
    @SerializedName("RestrictPrivateChannelCreation")
    val restrictPrivateChannelCreation: Boolean? = null,
    @SerializedName("RestrictPublicChannelDeletion")
    val restrictPublicChannelDeletion: Boolean? = null,
    @SerializedName("RestrictPrivateChannelDeletion")
    val restrictPrivateChannelDeletion: Boolean? = null,
    @SerializedName("UserStatusAwayTimeout")
    val userStatusAwayTimeout: Boolean? = null,
    @SerializedName("MaxChannelsPerTeam")
    val maxChannelsPerTeam: Boolean? = null,
    @SerializedName("MaxNotificationsPerChannel")
    val maxNotificationsPerChannel: Boolean? = null

)
