/*
 * Wraps a data source so that every failure is logged and turned into an empty result (null, an
 * empty list or false) instead of an exception. getUserData combines the user mapping and the team
 * id into current-user credentials plus interceptors. The draft methods pass their arguments
 * straight to the data source. All calls share the one data source made with the repository.
 */
package com.dortevik.android.asl.chat.data

import com.dortevik.android.asl.chat.data.models.MattermostToKazooUserMappingApiModel
import com.dortevik.android.asl.chat.data.models.MessageDraftDomainModel
import com.dortevik.android.asl.chat.models.web.MattermostCurrentUserCredentials
import com.dortevik.android.asl.chat.models.web.MattermostUserData
import com.dortevik.android.asl.chat.repository.MattermostUserRepository
import com.dortevik.android.asl.managers.web.interceptors.ApiTokenInHeaderInterceptor
import com.dortevik.android.asl.managers.web.interceptors.UnauthorizedInterceptor
import com.dortevik.android.asl.utils.ASLog
import okhttp3.Interceptor

class MattermostUserRepositoryImpl : MattermostUserRepository {

    private val dataSource = MattermostUserDataSource()

    override suspend fun getUserData(
        ownerId: String,
        accountId: String
    ): MattermostUserData? {
        // If the mapping request throws, the lookup ends with null before the team id is fetched.
        // An empty mapping also returns null.
        val mattermostUsers: List<MattermostToKazooUserMappingApiModel> = try {
            dataSource.getUsersMapping(ownerId)
        } catch (connectException: Exception) {
            ASLog.e("Failed to get mattermost users mapping: ${connectException.message}")
            return null
        }
        if (mattermostUsers.isEmpty()) {
            return null
        }

        val teamId = try {
            dataSource.getTeamId(ownerId)
        } catch (connectException: Exception) {
            ASLog.e("Failed to get mattermost team id: ${connectException.message}")
            return null
        }

        // An account missing from the mapping gives an empty user id, not null, so credentials are
        // still built. A null team id likewise becomes an empty string.
        val mattermostUserId = mattermostUsers.find { it.kazooUserId == accountId }?.mattermostUserId ?: ""
        val credentials = MattermostCurrentUserCredentials(mattermostUserId, teamId ?: "")

        // A fresh pair is made on each call, with the token header interceptor listed before the
        // unauthorized one.
        val interceptors = arrayOf<Interceptor>(
            ApiTokenInHeaderInterceptor(),
            UnauthorizedInterceptor()
        )

        return MattermostUserData(credentials, interceptors, mattermostUsers)
    }

    override suspend fun getUserMMDrafts(
        ownerId: String,
        accountId: String
    ): List<MessageDraftDomainModel> {
        return try {
            // A null list from the data source is treated like a failure and becomes an empty
            // list.
            dataSource.getMMDrafts(ownerId, accountId) ?: listOf()
        } catch (connectException: Exception) {
            ASLog.e("Failed to get drafts: ${connectException.message}")
            listOf()
        }
    }

    override suspend fun createUserMMDraft(
        draft: MessageDraftDomainModel
    ): Boolean {
        return try {
            // False covers both a failure reported by the data source and a thrown exception, so
            // callers cannot tell them apart.
            dataSource.createMMDraft(draft)
        } catch (connectException: Exception) {
            ASLog.e("Failed to create the draft: ${connectException.message}")
            false
        }
    }

    override suspend fun removeUserMMDraft(ownerId: String, channelId: String): Boolean {
        return try {
            dataSource.removeMMDraft(ownerId, channelId)
        } catch (connectException: Exception) {
            ASLog.e("Failed to remove the draft: ${connectException.message}")
            false
        }
    }
}
