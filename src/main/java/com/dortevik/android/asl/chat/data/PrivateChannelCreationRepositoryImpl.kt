/*
 * Creates a Mattermost channel with type "P" in the user's team, then adds the current user and
 * each listed member one request at a time. Creation failures and exceptions give null. A created
 * channel is returned even when some member additions fail, because those failures are only
 * logged.
 */
package com.dortevik.android.asl.chat.data

import com.dortevik.android.asl.chat.data.models.NewChatChannelDomainModel
import com.dortevik.android.asl.chat.models.web.MattermostCurrentUserCredentials
import com.dortevik.android.asl.chat.repository.MattermostChannelCreationRepository
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.asl.main.mattermost.apis.ChannelsApi
import com.dortevik.asl.main.mattermost.infrastructure.ApiClient
import com.dortevik.asl.main.mattermost.models.MMChannel
import com.dortevik.asl.main.mattermost.models.MMInlineObject44
import com.dortevik.asl.main.mattermost.models.MMInlineObject53

class PrivateChannelCreationRepositoryImpl(apiClient: ApiClient) : MattermostChannelCreationRepository {

    private val channelApi by lazy {
        apiClient.createService(ChannelsApi::class.java)
    }

    override suspend fun createChatChannel(
        userCredentials: MattermostCurrentUserCredentials,
        newChatChannel: NewChatChannelDomainModel
    ): MMChannel? {

        try {
            val response = channelApi.createChannel(
                MMInlineObject44(
                    teamId = userCredentials.teamId,
                    name = newChatChannel.mattermostName,
                    displayName = newChatChannel.displayName,
                    type = "P"
                )
            ).execute()

            if (!response.isSuccessful) {
                ASLog.e("$LOG_TAG Mattermost error ${response.errorBody()?.string()}")
            } else {
                val mattermostChannel = response.body()
                val mattermostChannelId = mattermostChannel?.id
                // Members are added only when both the body and its id are present; otherwise the
                // possibly null body is returned after a warning.
                if (mattermostChannel != null && mattermostChannelId != null) {
                    // The current user is added before the listed members. If the list also holds
                    // that user, a second add request is sent.
                    if (!addUserToChannel(mattermostChannelId, userCredentials.userId)) {
                        ASLog.w("$LOG_TAG Could not add current user")
                    }

                    newChatChannel.members.forEach {
                        if (!addUserToChannel(mattermostChannelId, it)) {
                            ASLog.w("$LOG_TAG Could not add user $it")
                        }
                    }
                } else {
                    ASLog.w("$LOG_TAG Mattermost created channel $mattermostChannel is invalid")
                }
                return mattermostChannel
            }
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG Mattermost exception when createChatChannel: ${e.message}")
        }

        return null
    }

    /**
     * Success means a response body whose channel and user ids match the request. An error status
     * gives a null body and so false. A thrown exception escapes to the caller's catch, so
     * createChatChannel returns null even though the channel was already made.
     */
    private fun addUserToChannel(channelId: String, userId: String): Boolean {
        val newUser = MMInlineObject53(userId = userId)
        val addMemberResponse = channelApi.addChannelMember(channelId, newUser).execute().body()
        return (addMemberResponse != null && channelId == addMemberResponse.channelId && userId == addMemberResponse.userId)
    }

    companion object {
        private const val LOG_TAG = "PrivateChannelCreationRepositoryImpl:"
    }
}
