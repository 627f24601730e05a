/*
 * Retrofit endpoints for the signed-in Mattermost user: the profile, teams, the account's user
 * mapping, and message drafts per team or channel. The path names in the companion fill the
 * placeholders in the URL templates.
 */
package com.dortevik.android.asl.chat.data

import com.dortevik.android.asl.chat.data.model.MattermostUser
import com.dortevik.android.asl.chat.data.model.MattermostUserTeam
import com.dortevik.android.asl.chat.data.models.MattermostUserMappingApiModel
import com.dortevik.android.asl.chat.data.models.MessageDraftDomainModel
import com.dortevik.asl.main.mattermost.models.MMStatusOK

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface MattermostUserApi {

    @GET(USER_DATA)
    suspend fun getUser(): MattermostUser

    @GET(TEAMS_DATA)
    suspend fun getUserTeams(): List<MattermostUserTeam>

    @GET(USERS_MAPPING)
    suspend fun getUsersMapping(@Path(value = "account_id") accountId: String): MattermostUserMappingApiModel

    /**
     * Returns a Response rather than the bare list, so callers can check isSuccessful instead of
     * getting an exception on an error status.
     */
    @GET(TEAMS_DRAFTS)
    suspend fun getDrafts(
        @Path(value = USER_ID) userId: String,
        @Path(value = TEAM_ID) teamId: String
    ): Response<List<MessageDraftDomainModel>>

    /**
     * Deletes the draft stored for one channel of the user.
     */
    @DELETE(CHANNEL_DRAFTS)
    suspend fun removeDraft(
        @Path(value = USER_ID) userId: String,
        @Path(value = CHANNEL_ID) channelId: String
    ): MMStatusOK

    /**
     * Posts a draft and returns the draft as the server stored it.
     */
    @POST(DRAFTS)
    suspend fun createDraft(@Body draft: MessageDraftDomainModel): MessageDraftDomainModel


    companion object {
        private const val USER_DATA = "users/me"
        private const val USER_ID = "user_id"
        private const val TEAM_ID = "team_id"
        private const val CHANNEL_ID = "channel_id"
        private const val TEAMS_DATA = "users/me/teams"
        private const val USERS_MAPPING = "accounts/{account_id}/mattermost/users_map"
        private const val TEAMS_DRAFTS = "users/{user_id}/teams/{team_id}/drafts"
        private const val CHANNEL_DRAFTS =  "users/{user_id}/channels/{channel_id}/drafts"
        private const val DRAFTS =  "drafts"
        private const val USERS = "users/{user_id}"
    }
}
