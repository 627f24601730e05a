/*
 * Pairs one Kazoo user id with its Mattermost user id.
 */
package com.dortevik.android.asl.chat.models

class MattermostToKazooUserMappingDomainModel(
    val kazooUserId: String,
    val mattermostUserId: String
)
