package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMGroup
import com.dortevik.asl.main.mattermost.models.MMGroupSyncableChannel
import com.dortevik.asl.main.mattermost.models.MMGroupSyncableChannels
import com.dortevik.asl.main.mattermost.models.MMGroupSyncableTeam
import com.dortevik.asl.main.mattermost.models.MMGroupSyncableTeams
import com.dortevik.asl.main.mattermost.models.MMGroupWithSchemeAdmin
import com.dortevik.asl.main.mattermost.models.MMInlineObject86
import com.dortevik.asl.main.mattermost.models.MMInlineObject87
import com.dortevik.asl.main.mattermost.models.MMInlineObject88
import com.dortevik.asl.main.mattermost.models.MMInlineResponse20013
import com.dortevik.asl.main.mattermost.models.MMInlineResponse20014
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Groups
 *
 */
interface GroupsApi {
    /**
     * Get a group
     * Get a group from the provided group id.
     */
    @GET("groups/{group_id}")
    fun getGroup (@Path("group_id") groupId: String): Call<MMGroup>

    /**
     * Get a group stats
     * Get a stats from the provided group id.
     */
    @GET("groups/{group_id}/stats")
    fun getGroupStats (@Path("group_id") groupId: String): Call<MMInlineResponse20014>

    /**
     * Get a GroupSyncable
     * Retrieves the GroupSyncable instance from the provided IDs.
     */
    @GET("groups/{group_id}/channels/{channel_id}")
    fun getGroupSyncableForChannelId (@Path("group_id") groupId: String, @Path("channel_id") channelId: String): Call<MMGroupSyncableChannel>

    /**
     * Get a GroupSyncable
     * Retrieves the GroupSyncable instance from the provided IDs.
     */
    @GET("groups/{group_id}/teams/{team_id}")
    fun getGroupSyncableForTeamId (@Path("group_id") groupId: String, @Path("team_id") teamId: String): Call<MMGroupSyncableTeam>

    /**
     * Get Group Syncables
     * Get all the group syncables for the provided group_id and syncable type.
     */
    @GET("groups/{group_id}/channels")
    fun getGroupSyncablesChannels (@Path("group_id") groupId: String): Call<List<MMGroupSyncableChannels>>

    /**
     * Get Group Syncables
     * Get all the group syncables for the provided group_id and syncable type.
     */
    @GET("groups/{group_id}/teams")
    fun getGroupSyncablesTeams (@Path("group_id") groupId: String): Call<List<MMGroupSyncableTeams>>

    /**
     * Get members from a group
     * Get a paged list of members of a group.
     */
    @GET("groups/{group_id}/members")
    fun getGroupUsers (@Path("group_id") groupId: String, @Query("page") page: Long? = null, @Query("per_page") perPage: Long? = null): Call<MMInlineResponse20013>

    /**
     * Get a list of groups
     * Get a page of a list of groups. Optionally filter for groups not associated to a specific channel or team. Can also filter for groups with names matching a query.
     */
    @GET("groups")
    fun getGroups (@Query("not_associated_to_team") notAssociatedToTeam: String, @Query("not_associated_to_channel") notAssociatedToChannel: String, @Query("page") page: Long? = null, @Query("per_page") perPage: Long? = null, @Query("q") q: String? = null, @Query("include_member_count") includeMemberCount: Boolean? = null, @Query("since") since: Long? = null): Call<List<MMGroup>>

    /**
     * Get Group associated to the Channels in a Team
     * Returns all the groups associated to the channels in a team.
     */
    @GET("teams/{team_id}/groups_by_channels")
    fun getGroupsAssociatedToChannelsByTeam (@Path("team_id") teamId: String, @Query("page") page: Long? = null, @Query("per_page") perPage: Long? = null, @Query("filter_allow_reference") filterAllowReference: Boolean? = null): Call<List<Map<String, List<MMGroupWithSchemeAdmin>>>>

    /**
     * Get Group associated to a Channel
     * Returns all the groups associated to a Channel
     */
    @GET("channels/{channel_id}/groups")
    fun getGroupsByChannel (@Path("channel_id") channelId: String, @Query("page") page: Long? = null, @Query("per_page") perPage: Long? = null, @Query("filter_allow_reference") filterAllowReference: Boolean? = null): Call<List<MMGroup>>

    /**
     * Get Group associated to a Team
     * Returns all the groups associated to a team.
     */
    @GET("teams/{team_id}/groups")
    fun getGroupsByTeam (@Path("team_id") teamId: String, @Query("page") page: Long? = null, @Query("per_page") perPage: Long? = null, @Query("filter_allow_reference") filterAllowReference: Boolean? = null): Call<List<MMGroup>>

    /**
     * Get Group associated to a user
     * Returns all the groups associated to a user.
     */
    @GET("users/{user_id}/groups")
    fun getGroupsByUserId (@Path("user_id") userId: String): Call<List<MMGroup>>

    /**
     * Link a channel to a group.
     * Link a channel to a group.
     */
    @POST("groups/{group_id}/channels/{channel_id}/link")
    fun linkGroupSyncableForChannel (@Path("group_id") groupId: String, @Path("channel_id") channelId: String): Call<MMGroupSyncableChannel>

    /**
     * Link a team to a group.
     * Link a team to a group.
     */
    @POST("groups/{group_id}/teams/{team_id}/link")
    fun linkGroupSyncableForTeam (@Path("group_id") groupId: String, @Path("team_id") teamId: String): Call<MMGroupSyncableTeam>

    /**
     * Update a group
     * Patch a group with the provided fields.
     */
    @PUT("groups/{group_id}/patch")
    fun patchGroup (@Path("group_id") groupId: String, @Body mmInlineObject86: MMInlineObject86): Call<MMGroup>

    /**
     * Patches a GroupSyncable
     * Patches the GroupSyncable instance from the provided IDs.
     */
    @PUT("groups/{group_id}/channels/{channel_id}/patch")
    fun patchGroupSyncableForChannel (@Path("group_id") groupId: String, @Path("channel_id") channelId: String, @Body mmInlineObject88: MMInlineObject88): Call<MMGroupSyncableChannel>

    /**
     * Patches a GroupSyncable
     * Patches the GroupSyncable instance from the provided IDs.
     */
    @PUT("groups/{group_id}/teams/{team_id}/patch")
    fun patchGroupSyncableForTeam (@Path("group_id") groupId: String, @Path("team_id") teamId: String, @Body mmInlineObject87: MMInlineObject87): Call<MMGroupSyncableTeam>

    /**
     * Unlink a channel from a group.
     * Unlink a channel from a group.
     */
    @DELETE("groups/{group_id}/channels/{channel_id}/link")
    fun unlinkGroupSyncableForChannel (@Path("group_id") groupId: String, @Path("channel_id") channelId: String): Call<MMStatusOK>

    /**
     * Unlink a team from a group.
     * Unlink a team from a group.
     */
    @DELETE("groups/{group_id}/teams/{team_id}/link")
    fun unlinkGroupSyncableForTeam (@Path("group_id") groupId: String, @Path("team_id") teamId: String): Call<MMStatusOK>

    /**
     * Unlink an LDAP group.
     * Remove the link of the LDAP group with the given remote ID.
     */
    @DELETE("ldap/groups/{remote_id}/link")
    fun unlinkLdapGroup (@Path("remote_id") remoteId: String): Call<MMStatusOK>
}
