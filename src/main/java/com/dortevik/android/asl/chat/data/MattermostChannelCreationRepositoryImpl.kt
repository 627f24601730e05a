/*
 * Creates a Mattermost chat channel through ChannelsApi and picks a group or direct channel from
 * the member count. The call runs synchronously with execute() inside the suspend function. Every
 * failure, whether an HTTP error status or a thrown exception, is logged and ends as null.
 */
package com.dortevik.android.asl.chat.data

import com.dortevik.android.asl.chat.data.models.NewChatChannelDomainModel
import com.dortevik.android.asl.chat.models.web.MattermostCurrentUserCredentials
import com.dortevik.android.asl.chat.repository.MattermostChannelCreationRepository
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.asl.main.mattermost.apis.ChannelsApi
import com.dortevik.asl.main.mattermost.infrastructure.ApiClient
import com.dortevik.asl.main.mattermost.models.MMChannel

class MattermostChannelCreationRepositoryImpl(apiClient: ApiClient) :
    MattermostChannelCreationRepository
{
    // Built lazily, so the service is created from apiClient only when the first channel is
    // requested.
    private val channelApi: ChannelsApi by lazy {
        apiClient.createService(ChannelsApi::class.java)
    }

    override suspend fun createChatChannel(
        userCredentials: MattermostCurrentUserCredentials,
        newChatChannel: NewChatChannelDomainModel
    ): MMChannel? {
        return try {
            // More than two members means a group channel, and two or fewer go to the direct
            // endpoint; for example, three members call createGroupChannel.
            val chatChannelCall = if (newChatChannel.members.size > CHANNEL_USERS_LIST_SIZE_DIRECT) {
                channelApi.createGroupChannel(
                    requestBody = newChatChannel.members,
                )
            } else {
                channelApi.createDirectChannel(
                    requestBody = newChatChannel.members,
                )
            }
            val chatChannelResponse = chatChannelCall.execute()
            if (!chatChannelResponse.isSuccessful) {
                ASLog.e("Mattermost error ${chatChannelResponse.errorBody()?.string()}")
                null
            } else {
                val response = chatChannelResponse.body()
                // A body with a missing or empty id is only logged and is still returned, so
                // callers must check the id themselves.
                if (response?.id.isNullOrEmpty()) {
                    ASLog.w("Mattermost created channel $response is invalid")
                }
                response
            }
        } catch (e: Exception) {
            ASLog.e("Mattermost exception when createChatChannel: ${e.message}")
            null
        }
    }

    private companion object {
        const val CHANNEL_USERS_LIST_SIZE_DIRECT = 2
    }
}
