/*
 * Reports a channel as viewed through the web API, using the current user's id from the stored
 * credentials.
 */
package com.dortevik.android.asl.chat.repository

import com.dortevik.android.asl.chat.repository.web.MattermostWebApiManager

suspend fun MattermostChatManager.markJob(
    webApiManager: MattermostWebApiManager,
    channelId: String
) {
    webApiManager.viewChannel(channelId, getCurrentUserCredentials().userId)
}
