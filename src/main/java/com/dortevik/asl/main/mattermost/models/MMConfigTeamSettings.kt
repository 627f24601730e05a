/*
 * Holds team-level configuration settings as a plain value object that Gson maps to and from JSON
 * objects whose keys are the PascalCase names given in each SerializedName annotation. Nothing
 * here validates or transforms values, so the object only carries data between JSON and the
 * callers that read these settings.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON stays null and
 * callers must treat null as not provided. The restriction settings are free-form strings and the
 * limits and timeout are Long. Renaming a Kotlin property is harmless, but editing an annotation
 * string changes which JSON key matches.
 */
data class MMConfigTeamSettings(
  @SerializedName("SiteName")
  val siteName: String? = null,

  @SerializedName("MaxUsersPerTeam")
  val maxUsersPerTeam: Long? = null,

  @SerializedName("EnableTeamCreation")
  val enableTeamCreation: Boolean? = null,

  @SerializedName("EnableUserCreation")
  val enableUserCreation: Boolean? = null,

  @SerializedName("EnableOpenServer")
  val enableOpenServer: Boolean? = null,

  @SerializedName("RestrictCreationToDomains")
  val restrictCreationToDomains: String? = null,

  @SerializedName("EnableCustomBrand")
  val enableCustomBrand: Boolean? = null,

  @SerializedName("CustomBrandText")
  val customBrandText: String? = null,

  @SerializedName("CustomDescriptionText")
  val customDescriptionText: String? = null,

  @SerializedName("RestrictDirectMessage")
  val restrictDirectMessage: String? = null,

  @SerializedName("RestrictTeamInvite")
  val restrictTeamInvite: String? = null,

  @SerializedName("RestrictPublicChannelManagement")
  val restrictPublicChannelManagement: String? = null,

  @SerializedName("RestrictPrivateChannelManagement")
  val restrictPrivateChannelManagement: String? = null,

  @SerializedName("RestrictPublicChannelCreation")
  val restrictPublicChannelCreation: String? = null,

  @SerializedName("RestrictPrivateChannelCreation")
  val restrictPrivateChannelCreation: String? = null,

  @SerializedName("RestrictPublicChannelDeletion")
  val restrictPublicChannelDeletion: String? = null,

  @SerializedName("RestrictPrivateChannelDeletion")
  val restrictPrivateChannelDeletion: String? = null,

  @SerializedName("UserStatusAwayTimeout")
  val userStatusAwayTimeout: Long? = null,

  @SerializedName("MaxChannelsPerTeam")
  val maxChannelsPerTeam: Long? = null,

  @SerializedName("MaxNotificationsPerChannel")
  val maxNotificationsPerChannel: Long? = null
)
