package com.dortevik.android.asl.chat.repository

import com.dortevik.android.asl.chat.data.models.NewChatChannelDomainModel
import com.dortevik.android.asl.chat.models.web.MattermostCurrentUserCredentials
import com.dortevik.asl.main.mattermost.models.MMChannel

interface MattermostChannelCreationRepository {

    /**
     * The return is an MMChannel with no Result wrapper; the implementations return null when
     * the creation fails.
     */
    suspend fun createChatChannel(
        userCredentials: MattermostCurrentUserCredentials,
        newChatChannel: NewChatChannelDomainModel
    ): MMChannel?
}
