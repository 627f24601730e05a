/*
 * Creates a Mattermost direct or group channel from the member list with one blocking request. It
 * picks the endpoint by member count and returns the created channel or null.
 */
package com.dortevik.android.asl.chat.data

import com.dortevik.android.asl.chat.data.models.NewChatChannelDomainModel
import com.dortevik.android.asl.chat.models.web.MattermostCurrentUserCredentials
import com.dortevik.android.asl.chat.repository.MattermostChannelCreationRepository
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.asl.main.mattermost.apis.ChannelsApi
import com.dortevik.asl.main.mattermost.infrastructure.ApiClient
import com.dortevik.asl.main.mattermost.models.MMChannel

class DirectOrGroupChannelCreationRepositoryImpl(apiClient: ApiClient) : MattermostChannelCreationRepository {

    /**
     * Built on first use, so constructing the repository creates no service.
     */
    private val channelApi by lazy {
        apiClient.createService(ChannelsApi::class.java)
    }

    override suspend fun createChatChannel(
        userCredentials: MattermostCurrentUserCredentials,
        newChatChannel: NewChatChannelDomainModel
    ): MMChannel? {

        try {
            val response = when {
                // More than two members go to the group endpoint, and two or fewer, including an
                // empty list, go to the direct endpoint. For example, three ids create a group
                // channel and two create a direct one.
                newChatChannel.members.size > CHANNEL_USERS_LIST_SIZE_DIRECT -> channelApi.createGroupChannel(newChatChannel.members).execute()
                else -> channelApi.createDirectChannel(newChatChannel.members).execute()
            }

            if (!response.isSuccessful) {
                ASLog.e("$LOG_TAG Mattermost error ${response.errorBody()?.string()}")
            } else {
                val mattermostChannel = response.body()

                // An empty or missing id is only logged, and the body is still returned, possibly
                // null.
                if (mattermostChannel?.id.isNullOrEmpty()) {
                    ASLog.w("$LOG_TAG Mattermost created channel $mattermostChannel is invalid")
                }
                return mattermostChannel
            }
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG Mattermost exception when createChatChannel: ${e.message}")
        }

        // Reached on an error status or any exception, which are logged rather than thrown.
        return null
    }

    companion object {
        private const val CHANNEL_USERS_LIST_SIZE_DIRECT = 2
        private const val LOG_TAG = "DirectOrGroupChannelCreationRepositoryImpl:"
    }
}
