package com.dortevik.android.asl.chat.repository

import com.dortevik.android.asl.chat.data.models.NewChatChannelDomainModel
import com.dortevik.android.asl.chat.models.web.MattermostCurrentUserCredentials
import com.dortevik.asl.main.mattermost.models.MMChannel

interface MattermostChannelCreationRepository {

    /**
     * The return is a non-null MMChannel with no Result wrapper, so a failed creation can only
     * surface as a thrown exception.
     */
    suspend fun createChatChannel(
        userCredentials: MattermostCurrentUserCredentials,
        newChatChannel: NewChatChannelDomainModel
    ): MMChannel
}
