/*
 * Gson model of server-wide data retention settings, with separate flags for deleting messages and
 * files, each paired with its own retention cutoff stored as a Long.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMGlobalDataRetentionPolicy(
	@SerializedName("message_deletion_enabled") val messageDeletionEnabled: Boolean? = null,
	@SerializedName("file_deletion_enabled") val fileDeletionEnabled: Boolean? = null,
	@SerializedName("message_retention_cutoff") val messageRetentionCutoff: Long? = null,
	@SerializedName("file_retention_cutoff") val fileRetentionCutoff: Long? = null)
