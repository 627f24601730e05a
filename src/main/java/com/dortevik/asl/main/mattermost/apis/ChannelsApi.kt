package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMChannel
import com.dortevik.asl.main.mattermost.models.MMChannelMember
import com.dortevik.asl.main.mattermost.models.MMChannelModeration
import com.dortevik.asl.main.mattermost.models.MMChannelModerationPatch
import com.dortevik.asl.main.mattermost.models.MMChannelNotifyProps
import com.dortevik.asl.main.mattermost.models.MMChannelStats
import com.dortevik.asl.main.mattermost.models.MMChannelUnread
import com.dortevik.asl.main.mattermost.models.MMChannelWithTeamData
import com.dortevik.asl.main.mattermost.models.MMInlineObject44
import com.dortevik.asl.main.mattermost.models.MMInlineObject45
import com.dortevik.asl.main.mattermost.models.MMInlineObject46
import com.dortevik.asl.main.mattermost.models.MMInlineObject47
import com.dortevik.asl.main.mattermost.models.MMInlineObject48
import com.dortevik.asl.main.mattermost.models.MMInlineObject49
import com.dortevik.asl.main.mattermost.models.MMInlineObject50
import com.dortevik.asl.main.mattermost.models.MMInlineObject51
import com.dortevik.asl.main.mattermost.models.MMInlineObject52
import com.dortevik.asl.main.mattermost.models.MMInlineObject53
import com.dortevik.asl.main.mattermost.models.MMInlineObject54
import com.dortevik.asl.main.mattermost.models.MMInlineObject55
import com.dortevik.asl.main.mattermost.models.MMInlineObject56
import com.dortevik.asl.main.mattermost.models.MMInlineObject57
import com.dortevik.asl.main.mattermost.models.MMInlineResponse2007
import com.dortevik.asl.main.mattermost.models.MMInlineResponse2008
import com.dortevik.asl.main.mattermost.models.MMOrderedSidebarCategories
import com.dortevik.asl.main.mattermost.models.MMPostList
import com.dortevik.asl.main.mattermost.models.MMSidebarCategory
import com.dortevik.asl.main.mattermost.models.MMStatusOK

import kotlin.Unit

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ChannelsApi {

    /**
     * Moves a channel to a new team
     *
     * @param channelId The ID of the channel to move (required)
     * @param mmInlineObject50 Move options (required)
     * @return Call&lt;MMChannel&gt;
     */
    @POST("channels/{channel_id}/move")
    fun moveChannel(
        @Path("channel_id") channelId: String,
        @Body mmInlineObject50: MMInlineObject50
    ): Call<MMChannel>

    /**
     * Patch a channel
     *
     * @param channelId The channel GUID (required)
     * @param mmInlineObject48 Channel data to be patched (required)
     * @return Call&lt;MMChannel&gt;
     */
    @PUT("channels/{channel_id}/patch")
    fun patchChannel(
        @Path("channel_id") channelId: String,
        @Body mmInlineObject48: MMInlineObject48
    ): Call<MMChannel>

    /**
     * Patch a channel's moderations
     *
     * @param channelId The channel GUID (required)
     * @param mmChannelModerationPatch Channel moderations (required)
     * @return Call&lt;List<MMChannelModeration>&gt;
     */
    @PUT("channels/{channel_id}/moderations/patch")
    fun patchChannelModerations(
        @Path("channel_id") channelId: String,
        @Body mmChannelModerationPatch: MMChannelModerationPatch
    ): Call<List<MMChannelModeration>>

    /**
     * Get a channel's moderations
     *
     * @param channelId The channel GUID (required)
     * @return Call&lt;List<MMChannelModeration>&gt;
     */
    @GET("channels/{channel_id}/moderations")
    fun getChannelModerations(
        @Path("channel_id") channelId: String
    ): Call<List<MMChannelModeration>>

    /**
     * Restore a channel
     *
     * @param channelId Channel GUID (required)
     * @return Call&lt;MMChannel&gt;
     */
    @POST("channels/{channel_id}/restore")
    fun restoreChannel(
        @Path("channel_id") channelId: String
    ): Call<MMChannel>

    /**
     * Update a channel
     *
     * @param channelId The channel GUID (required)
     * @param mmInlineObject47 Channel data to be updated (required)
     * @return Call&lt;MMChannel&gt;
     */
    @PUT("channels/{channel_id}")
    fun updateChannel(
        @Path("channel_id") channelId: String,
        @Body mmInlineObject47: MMInlineObject47
    ): Call<MMChannel>

    /**
     * Get channel members timezones
     *
     * @param channelId Channel GUID (required)
     * @return Call&lt;List<String>&gt;
     */
    @GET("channels/{channel_id}/timezones")
    fun getChannelMembersTimezones(
        @Path("channel_id") channelId: String
    ): Call<List<String>>

    /**
     * Get channel members not in a group
     *
     * @param channelId The channel GUID (required)
     * @param groupIds The group GUIDs to exclude (required)
     * @param page The page number to return (optional)
     * @param perPage The number of members per page (optional)
     * @return Call&lt;Unit&gt;
     */
    @GET("channels/{channel_id}/members_minus_group_members")
    fun channelMembersMinusGroupMembers(
        @Path("channel_id") channelId: String,
        @Query("group_ids") groupIds: String,
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null
    ): Call<Unit>

    /**
     * Get public channels for team
     *
     * @param teamId The team GUID (required)
     * @param page The page to select. (optional)
     * @param perPage The number of channels per page. (optional)
     * @return Call&lt;List<MMChannel>&gt;
     */
    @GET("teams/{team_id}/channels")
    fun getPublicChannelsForTeam(
        @Path("team_id") teamId: String,
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null
    ): Call<List<MMChannel>>

    /**
     * Add user to channel
     *
     * @param channelId The channel GUID (required)
     * @param mmInlineObject53 User object containing the id of the user to be added to the channel (required)
     * @return Call&lt;MMChannelMember&gt;
     */
    @POST("channels/{channel_id}/members")
    fun addChannelMember(
        @Path("channel_id") channelId: String,
        @Body mmInlineObject53: MMInlineObject53
    ): Call<MMChannelMember>

    /**
     * Get public channels by ids for team
     *
     * @param teamId The team GUID (required)
     * @param requestBody The list of ids (required)
     * @return Call&lt;List<MMChannel>&gt;
     */
    @POST("teams/{team_id}/channels/ids")
    fun getPublicChannelsByIdsForTeam(
        @Path("team_id") teamId: String,
        @Body requestBody: List<String>
    ): Call<List<MMChannel>>

    /**
     * Get channels for a user on a team
     *
     * @param userId ID of a user, or the 'me' string which will use the currently logged in user. (required)
     * @param teamId The team GUID (required)
     * @param includeDeleted Whether to include channels that have been deleted (archived) on this team (optional)
     * @param lastDeleteAt Fetch channels deleted after this time (optional)
     * @return Call&lt;List<MMChannel>&gt;
     */
    @GET("users/{user_id}/teams/{team_id}/channels")
    fun getChannelsForTeamForUser(
        @Path("user_id") userId: String,
        @Path("team_id") teamId: String,
        @Query("include_deleted") includeDeleted: Boolean? = null,
        @Query("last_delete_at") lastDeleteAt: Long? = null
    ): Call<List<MMChannel>>

    /**
     * Update a user's roles for a channel
     *
     * @param channelId The channel GUID (required)
     * @param userId The user GUID (required)
     * @param mmInlineObject54  (required)
     * @return Call&lt;MMStatusOK&gt;
     */
    @PUT("channels/{channel_id}/members/{user_id}/roles")
    fun updateChannelRoles(
        @Path("channel_id") channelId: String,
        @Path("user_id") userId: String,
        @Body mmInlineObject54: MMInlineObject54
    ): Call<MMStatusOK>

    /**
     * Get a channel by name and team name.
     *
     * @param teamName The team name  (required)
     * @param channelName The channel name  (required)
     * @param includeDeleted Defines if deleted channels should be returned or not. (optional)
     * @return Call&lt;MMChannel&gt;
     */
    @GET("teams/name/{team_name}/channels/name/{channel_name}")
    fun getChannelByNameForTeamName(
        @Path("team_name") teamName: String,
        @Path("channel_name") channelName: String,
        @Query("include_deleted") includeDeleted: Boolean? = null
    ): Call<MMChannel>

    /**
     * Get private channels for team
     *
     * @param teamId The team GUID (required)
     * @param page The page to select. (optional)
     * @param perPage The number of channels per page. (optional)
     * @return Call&lt;List<MMChannel>&gt;
     */
    @GET("teams/{team_id}/channels/private")
    fun getPrivateChannelsForTeam(
        @Path("team_id") teamId: String,
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null
    ): Call<List<MMChannel>>

    /**
     * Autocomplete channels for search
     *
     * @param teamId Team GUID (required)
     * @param name Channel Name (required)
     * @return Call&lt;List<MMChannel>&gt;
     */
    @GET("teams/{team_id}/channels/search_autocomplete")
    fun autocompleteChannelsForTeamForSearch(
        @Path("team_id") teamId: String,
        @Query("name") name: String
    ): Call<List<MMChannel>>

    /**
     * Create a channel category
     *
     * @param teamId Team GUID (required)
     * @param userId User GUID (required)
     * @param mmSidebarCategory  (required)
     * @return Call&lt;MMSidebarCategory&gt;
     */
    @POST("users/{user_id}/teams/{team_id}/channels/categories")
    fun createSidebarCategoryForTeamForUser(
        @Path("team_id") teamId: String,
        @Path("user_id") userId: String,
        @Body mmSidebarCategory: MMSidebarCategory
    ): Call<MMSidebarCategory>

    /**
     * Get a channel
     *
     * @param channelId Channel GUID (required)
     * @return Call&lt;MMChannel&gt;
     */
    @GET("channels/{channel_id}")
    fun getChannel(
        @Path("channel_id") channelId: String
    ): Call<MMChannel>

    /**
     * Get a channel by name and team id.
     *
     * @param teamId Team GUID (required)
     * @param channelName Channel Name (required)
     * @param includeDeleted Defines if deleted channels should be returned or not. (optional)
     * @return Call&lt;MMChannel&gt;
     */
    @GET("teams/{team_id}/channels/name/{channel_name}")
    fun getChannelByName(
        @Path("team_id") teamId: String,
        @Path("channel_name") channelName: String,
        @Query("include_deleted") includeDeleted: Boolean? = null
    ): Call<MMChannel>

    /**
     * Get channel member counts by group for a channel
     *
     * @param channelId The channel GUID (required)
     * @param includeTimezones Include timezones in the results (optional)
     * @return Call&lt;Unit&gt;
     */
    @GET("channels/{channel_id}/member_counts_by_group")
    fun getChannelMemberCountsByGroup(
        @Path("channel_id") channelId: String,
        @Query("include_timezones") includeTimezones: Boolean? = null
    ): Call<Unit>

    /**
     * Remove a user from a channel
     *
     * @param channelId Channel GUID (required)
     * @param userId User GUID (required)
     * @return Call&lt;MMStatusOK&gt;
     */
    @DELETE("channels/{channel_id}/members/{user_id}")
    fun removeUserFromChannel(
        @Path("channel_id") channelId: String,
        @Path("user_id") userId: String
    ): Call<MMStatusOK>

    /**
     * Get all channels
     *
     * @param notAssociatedToGroup A group ID to exclude channels that are associated to that group (optional)
     * @param page The page to select. (optional)
     * @param perPage The number of channels per page. (optional)
     * @param excludeDefaultChannels Exclude default channels (optional)
     * @param excludePolicyConstrained Exclude channels that are constrained by a data retention policy. (optional)
     * @return Call&lt;List<MMChannelWithTeamData>&gt;
     */
    @GET("channels")
    fun getAllChannels(
        @Query("not_associated_to_group") notAssociatedToGroup: String? = null,
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null,
        @Query("exclude_default_channels") excludeDefaultChannels: Boolean? = null,
        @Query("exclude_policy_constrained") excludePolicyConstrained: Boolean? = null
    ): Call<List<MMChannelWithTeamData>>

    /**
     * Get channels for user
     *
     * @param userId ID of a user, or the 'me' string which will use the currently logged in user. (required)
     * @param lastDeleteAt Fetch channels deleted after this time (optional)
     * @param includeDeleted Whether to include channels that have been deleted (archived) (optional)
     * @return Call&lt;List<MMChannel>&gt;
     */
    @GET("users/{user_id}/channels")
    fun getChannelsForUser(
        @Path("user_id") userId: String,
        @Query("last_delete_at") lastDeleteAt: Long? = null,
        @Query("include_deleted") includeDeleted: Boolean? = null
    ): Call<List<MMChannel>>

    /**
     * Get a page of deleted channels for a team
     *
     * @param teamId The team GUID (required)
     * @param page The page to select. (optional)
     * @param perPage The number of channels per page. (optional)
     * @return Call&lt;List<MMChannel>&gt;
     */
    @GET("teams/{team_id}/channels/deleted")
    fun getDeletedChannelsForTeam(
        @Path("team_id") teamId: String,
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null
    ): Call<List<MMChannel>>

    /**
     * View a channel
     *
     * @param userId ID of a user, or the 'me' string which will use the currently logged in user. (required)
     * @param mmInlineObject56  (required)
     * @return Call&lt;MMInlineResponse2008&gt;
     */
    @POST("channels/members/{user_id}/view")
    fun viewChannel(
        @Path("user_id") userId: String,
        @Body mmInlineObject56: MMInlineObject56
    ): Call<MMInlineResponse2008>

    /**
     * Get the pinned posts for a channel
     *
     * @param channelId Channel GUID (required)
     * @return Call&lt;MMPostList&gt;
     */
    @GET("channels/{channel_id}/pinned")
    fun getPinnedPosts(
        @Path("channel_id") channelId: String
    ): Call<MMPostList>

    /**
     * Autocomplete channels
     *
     * @param teamId Team GUID (required)
     * @param name Channel Name (required)
     * @return Call&lt;List<MMChannel>&gt;
     */
    @GET("teams/{team_id}/channels/autocomplete")
    fun autocompleteChannelsForTeam(
        @Path("team_id") teamId: String,
        @Query("name") name: String
    ): Call<List<MMChannel>>

    /**
     * Get channel stats
     *
     * @param channelId Channel GUID (required)
     * @return Call&lt;MMChannelStats&gt;
     */
    @GET("channels/{channel_id}/stats")
    fun getChannelStats(
        @Path("channel_id") channelId: String
    ): Call<MMChannelStats>

    /**
     * Update the scheme-derived roles of a channel member.
     *
     * @param channelId Channel GUID (required)
     * @param userId User GUID (required)
     * @param mmInlineObject55  (required)
     * @return Call&lt;MMStatusOK&gt;
     */
    @PUT("channels/{channel_id}/members/{user_id}/schemeRoles")
    fun updateChannelMemberSchemeRoles(
        @Path("channel_id") channelId: String,
        @Path("user_id") userId: String,
        @Body mmInlineObject55: MMInlineObject55
    ): Call<MMStatusOK>

    /**
     * Get a channel member
     *
     * @param channelId Channel GUID (required)
     * @param userId User GUID (required)
     * @return Call&lt;MMChannelMember&gt;
     */
    @GET("channels/{channel_id}/members/{user_id}")
    fun getChannelMember(
        @Path("channel_id") channelId: String,
        @Path("user_id") userId: String
    ): Call<MMChannelMember>

    /**
     * Get channel members
     *
     * @param channelId Channel GUID (required)
     * @param page The page to select.  (optional)
     * @param perPage The number of users per page.  (optional)
     * @return Call&lt;List<MMChannelMember>&gt;
     */
    @GET("channels/{channel_id}/members")
    fun getChannelMembers(
        @Path("channel_id") channelId: String,
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null
    ): Call<List<MMChannelMember>>

    /**
     * Update a user's notification properties for a channel.
     *
     * @param channelId Channel GUID (required)
     * @param userId User GUID (required)
     * @param mmChannelNotifyProps Channel Notification properties (required)
     * @return Call&lt;MMStatusOK&gt;
     */
    @PUT("channels/{channel_id}/members/{user_id}/notify_props")
    fun updateChannelNotifyProps(
        @Path("channel_id") channelId: String,
        @Path("user_id") userId: String,
        @Body mmChannelNotifyProps: MMChannelNotifyProps
    ): Call<MMStatusOK>

    /**
     * Get channel members by ids
     *
     * @param channelId Channel GUID (required)
     * @param requestBody List of user ids (required)
     * @return Call&lt;List<MMChannelMember>&gt;
     */
    @POST("channels/{channel_id}/members/ids")
    fun getChannelMembersByIds(
        @Path("channel_id") channelId: String,
        @Body requestBody: List<String>
    ): Call<List<MMChannelMember>>

    /**
     * Get a user's channel memberships on a team
     *
     * @param userId User GUID (required)
     * @param teamId Team GUID (required)
     * @return Call&lt;List<MMChannelMember>&gt;
     */
    @GET("users/{user_id}/teams/{team_id}/channels/members")
    fun getChannelMembersForUser(
        @Path("user_id") userId: String,
        @Path("team_id") teamId: String
    ): Call<List<MMChannelMember>>

    /**
     * Get the unread state of a channel for a user
     *
     * @param userId ID of a user, or the 'me' string which will use the currently logged in user. (required)
     * @param channelId The channel GUID (required)
     * @return Call&lt;MMChannelUnread&gt;
     */
    @GET("users/{user_id}/channels/{channel_id}/unread")
    fun getChannelUnread(
        @Path("user_id") userId: String,
        @Path("channel_id") channelId: String
    ): Call<MMChannelUnread>

    /**
     * Get the user's sidebar categories for a team
     *
     * @param teamId Team GUID (required)
     * @param userId User GUID (required)
     * @return Call&lt;List<MMOrderedSidebarCategories>&gt;
     */
    @GET("users/{user_id}/teams/{team_id}/channels/categories")
    fun getSidebarCategoriesForTeamForUser(
        @Path("team_id") teamId: String,
        @Path("user_id") userId: String
    ): Call<List<MMOrderedSidebarCategories>>

    /**
     * Get the order of the user's sidebar categories for a team
     *
     * @param teamId Team GUID (required)
     * @param userId User GUID (required)
     * @return Call&lt;List<String>&gt;
     */
    @GET("users/{user_id}/teams/{team_id}/channels/categories/order")
    fun getSidebarCategoryOrderForTeamForUser(
        @Path("team_id") teamId: String,
        @Path("user_id") userId: String
    ): Call<List<String>>

    /**
     * Update a sidebar category for a team
     *
     * @param teamId Team GUID (required)
     * @param userId User GUID (required)
     * @param categoryId Category GUID (required)
     * @param mmSidebarCategory  (required)
     * @return Call&lt;MMSidebarCategory&gt;
     */
    @PUT("users/{user_id}/teams/{team_id}/channels/categories/{category_id}")
    fun updateSidebarCategoryForTeamForUser(
        @Path("team_id") teamId: String,
        @Path("user_id") userId: String,
        @Path("category_id") categoryId: String,
        @Body mmSidebarCategory: MMSidebarCategory
    ): Call<MMSidebarCategory>

    /**
     * Updates the order of sidebar categories for a user on a team
     *
     * @param teamId Team GUID (required)
     * @param userId User GUID (required)
     * @param requestBody Category Order (required)
     * @return Call&lt;List<String>&gt;
     */
    @PUT("users/{user_id}/teams/{team_id}/channels/categories/order")
    fun updateSidebarCategoryOrderForTeamForUser(
        @Path("team_id") teamId: String,
        @Path("user_id") userId: String,
        @Body requestBody: List<String>
    ): Call<List<String>>

    /**
     * Search group channels
     *
     * @param mmInlineObject46 Search criteria (required)
     * @return Call&lt;List<MMChannel>&gt;
     */
    @POST("channels/group/search")
    fun searchGroupChannels(
        @Body mmInlineObject46: MMInlineObject46
    ): Call<List<MMChannel>>

    /**
     * Search channels on a team
     *
     * @param teamId Team GUID (required)
     * @param mmInlineObject51 Team channels searching options. (required)
     * @return Call&lt;List<MMChannel>&gt;
     */
    @POST("teams/{team_id}/channels/search")
    fun searchChannels(
        @Path("team_id") teamId: String,
        @Body mmInlineObject51: MMInlineObject51
    ): Call<List<MMChannel>>

    /**
     * Change a channel's privacy setting
     *
     * @param channelId The channel GUID (required)
     * @param mmInlineObject49 Channel data to be updated (required)
     * @return Call&lt;MMChannel&gt;
     */
    @PUT("channels/{channel_id}/privacy")
    fun updateChannelPrivacy(
        @Path("channel_id") channelId: String,
        @Body mmInlineObject49: MMInlineObject49
    ): Call<MMChannel>

    /**
     * Search public and private channels on all teams.
     *
     * @param mmInlineObject45 Channel search parameters for search in all channels (required)
     * @param systemConsole Whether the request came from the system console (optional)
     * @return Call&lt;MMInlineResponse2007&gt;
     */
    @POST("channels/search")
    fun searchAllChannels(
        @Body mmInlineObject45: MMInlineObject45,
        @Query("system_console") systemConsole: Boolean? = null
    ): Call<MMInlineResponse2007>

    /**
     * Search archived channels
     *
     * @param teamId The team GUID (required)
     * @param mmInlineObject52 Channel search parameters (required)
     * @return Call&lt;List<MMChannel>&gt;
     */
    @POST("teams/{team_id}/channels/search_archived")
    fun searchArchivedChannels(
        @Path("team_id") teamId: String,
        @Body mmInlineObject52: MMInlineObject52
    ): Call<List<MMChannel>>

    /**
     * Deletes a custom category on a user's sidebar.
     *
     * @param teamId Team GUID (required)
     * @param userId User GUID (required)
     * @param categoryId Category ID (required)
     * @return Call&lt;MMSidebarCategory&gt;
     */
    @DELETE("users/{user_id}/teams/{team_id}/channels/categories/{category_id}")
    fun removeSidebarCategoryForTeamForUser(
        @Path("team_id") teamId: String,
        @Path("user_id") userId: String,
        @Path("category_id") categoryId: String
    ): Call<MMSidebarCategory>

    /**
     * Creates a group message channel
     *
     * @param requestBody List of user ids (required)
     * @return Call&lt;MMChannel&gt;
     */
    @POST("channels/group")
    fun createGroupChannel(
        @Body requestBody: List<String>
    ): Call<MMChannel>

    /**
     * Update a channel's scheme
     *
     * @param channelId The channel GUID (required)
     * @param mmInlineObject57 Channel data to be updated (required)
     * @return Call&lt;MMStatusOK&gt;
     */
    @PUT("channels/{channel_id}/scheme")
    fun updateChannelScheme(
        @Path("channel_id") channelId: String,
        @Body mmInlineObject57: MMInlineObject57
    ): Call<MMStatusOK>

    /**
     * Delete a channel
     *
     * @param channelId Channel GUID (required)
     * @return Call&lt;MMStatusOK&gt;
     */
    @DELETE("channels/{channel_id}")
    fun deleteChannel(
        @Path("channel_id") channelId: String
    ): Call<MMStatusOK>

    /**
     * Updates categories in a user's sidebar.
     *
     * @param teamId Team GUID (required)
     * @param userId User GUID (required)
     * @param mmSidebarCategory  (required)
     * @return Call&lt;MMSidebarCategory&gt;
     */
    @PUT("users/{user_id}/teams/{team_id}/channels/categories")
    fun updateSidebarCategoriesForTeamForUser(
        @Path("team_id") teamId: String,
        @Path("user_id") userId: String,
        @Body mmSidebarCategory: List<MMSidebarCategory>
    ): Call<MMSidebarCategory>

    /**
     * Get a sidebar category of the user for a team.
     *
     * @param teamId Team GUID (required)
     * @param userId User GUID (required)
     * @param categoryId Category GUID (required)
     * @return Call&lt;MMSidebarCategory&gt;
     */
    @GET("users/{user_id}/teams/{team_id}/channels/categories/{category_id}")
    fun getSidebarCategoryForTeamForUser(
        @Path("team_id") teamId: String,
        @Path("user_id") userId: String,
        @Path("category_id") categoryId: String
    ): Call<MMSidebarCategory>

    /**
     * Creates a direct message channel between two users
     *
     * @param requestBody The 2 user ids for the channel (required)
     * @return Call&lt;MMChannel&gt;
     */
    @POST("channels/direct")
    fun createDirectChannel(
        @Body requestBody: List<String>
    ): Call<MMChannel>

    /**
     * Create a new channel
     *
     * @param mmInlineObject44 Channel object to be created (required)
     * @return Call&lt;MMChannel&gt;
     */
    @POST("channels")
    fun createChannel(
        @Body mmInlineObject44: MMInlineObject44
    ): Call<MMChannel>
}
