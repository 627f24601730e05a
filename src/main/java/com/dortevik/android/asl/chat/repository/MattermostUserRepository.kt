/*
 * Suspending access to a user's profile data and message drafts: drafts are listed by owner and
 * account, created from a whole draft model, and removed by owner and channel, with a Boolean
 * result.
 */
package com.dortevik.android.asl.chat.repository

import com.dortevik.android.asl.chat.data.models.MessageDraftDomainModel
import com.dortevik.android.asl.chat.models.web.MattermostUserData

interface MattermostUserRepository {
    suspend fun getUserData(ownerId: String, accountId: String): MattermostUserData?

    suspend fun getUserMMDrafts(ownerId: String, accountId: String): List<MessageDraftDomainModel>

    suspend fun createUserMMDraft(draft: MessageDraftDomainModel): Boolean

    suspend fun removeUserMMDraft(ownerId: String, channelId: String): Boolean
}
