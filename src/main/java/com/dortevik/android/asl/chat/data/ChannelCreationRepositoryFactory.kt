/*
 * Picks the channel creation repository from a feature toggle, so callers always receive a
 * MattermostChannelCreationRepository whatever the toggle state.
 */
package com.dortevik.android.asl.chat.data

import com.dortevik.android.asl.appstate.featuretoggles.Feature
import com.dortevik.android.asl.chat.repository.MattermostChannelCreationRepository
import com.dortevik.asl.main.mattermost.infrastructure.ApiClient

class ChannelCreationRepositoryFactory {
    companion object {
        @JvmStatic
        fun create(apiClient: ApiClient): MattermostChannelCreationRepository =
            when {
                // The toggle is read on each call, so repositories created before and after a
                // change can differ.
                Feature.CHAT_CREATE_DIRECT_OR_GROUP_CHANNEL_TYPES.isEnabled ->
                    DirectOrGroupChannelCreationRepositoryImpl(apiClient)
                else -> PrivateChannelCreationRepositoryImpl(apiClient)
            }
    }
}
