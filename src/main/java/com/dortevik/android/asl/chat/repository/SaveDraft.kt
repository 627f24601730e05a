/*
 * Stores the draft when the message text is non-empty and otherwise deletes the current user's
 * draft for that channel.
 */
package com.dortevik.android.asl.chat.repository

import com.dortevik.android.asl.chat.data.models.MessageDraftDomainModel

suspend fun MattermostChatManager.saveDraft(
    message: String,
    channelId: String,
    draft: MessageDraftDomainModel
) {
    if (message.isNotEmpty())
        userRepo.createUserMMDraft(draft)
    else
        userRepo.removeUserMMDraft(getCurrentUserCredentials().userId, channelId)
}
