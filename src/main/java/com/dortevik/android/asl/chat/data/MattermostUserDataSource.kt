/*
 * Wraps MattermostUserApi with small result mappings. The Retrofit service is built once per
 * instance from the chat URL and interceptors that ApiServiceDI provides.
 */
package com.dortevik.android.asl.chat.data

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.chat.data.models.MessageDraftDomainModel
import com.dortevik.android.asl.managers.web.WebAPIHelper

class MattermostUserDataSource {
    private val di = ApiServiceDI()
    private val apiService: MattermostUserApi =
        WebAPIHelper.getInstance().getRetrofit(di.chatUrl, di.interceptors.toTypedArray()).create(
            MattermostUserApi::class.java
        )

    /**
     * Picks the team whose name equals accountId; first throws NoSuchElementException when no team
     * matches.
     */
    suspend fun getTeamId(accountId: String) = apiService.getUserTeams().first {
        it.name == accountId
    }.id

    suspend fun getUsersMapping(accountId: String) = apiService.getUsersMapping(accountId).userMappings?: emptyList()

    /**
     * Yields null on an error status, otherwise the parsed list body.
     */
    suspend fun getMMDrafts(userId: String, teamId: String) = apiService.getDrafts(userId, teamId).run {
        if (isSuccessful) body() else null
    }

    suspend fun removeMMDraft(userId: String, channelId: String) = apiService.removeDraft(userId, channelId).status != null

    /**
     * Returns true only when the returned draft has a non-empty channel id.
     */
    suspend fun createMMDraft(draft: MessageDraftDomainModel) = apiService.createDraft(draft).channelId?.isNotEmpty()?: false

}
