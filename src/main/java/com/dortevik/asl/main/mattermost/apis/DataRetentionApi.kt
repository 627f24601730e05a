package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMChannelWithTeamData
import com.dortevik.asl.main.mattermost.models.MMDataRetentionPolicyCreate
import com.dortevik.asl.main.mattermost.models.MMDataRetentionPolicyWithTeamAndChannelCounts
import com.dortevik.asl.main.mattermost.models.MMDataRetentionPolicyWithTeamAndChannelIds
import com.dortevik.asl.main.mattermost.models.MMGlobalDataRetentionPolicy
import com.dortevik.asl.main.mattermost.models.MMInlineObject95
import com.dortevik.asl.main.mattermost.models.MMInlineObject96
import com.dortevik.asl.main.mattermost.models.MMInlineResponse20016
import com.dortevik.asl.main.mattermost.models.MMRetentionPolicyForChannelList
import com.dortevik.asl.main.mattermost.models.MMRetentionPolicyForTeamList
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import com.dortevik.asl.main.mattermost.models.MMTeam
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Data Retention
 *
 */
interface DataRetentionApi {
    /**
     * Add channels to a policy
     * Adds the provided list of channel IDs to the policy.
     */
    @POST("data_retention/policies/{policy_id}/channels")
    fun addChannelsToRetentionPolicy (@Path("policy_id") policyId: String, @Body requestBody: List<String>): Call<MMStatusOK>

    /**
     * Add teams to a policy
     * Adds the provided list of team IDs to the policy.
     */
    @POST("data_retention/policies/{policy_id}/teams")
    fun addTeamsToRetentionPolicy (@Path("policy_id") policyId: String, @Body requestBody: List<String>): Call<MMStatusOK>

    /**
     * Create a retention policy
     * Creates a new data retention policy.
     */
    @POST("data_retention/policies")
    fun createDataRetentionPolicy (@Body mmDataRetentionPolicyCreate: MMDataRetentionPolicyCreate): Call<MMDataRetentionPolicyWithTeamAndChannelCounts>

    /**
     * Delete a retention policy
     * Deletes the policy with the given ID.
     */
    @DELETE("data_retention/policies/{policy_id}")
    fun deleteDataRetentionPolicy (@Path("policy_id") policyId: String): Call<MMStatusOK>

    /**
     * Get policies for user
     * Get a paged list of channel retention policies which apply to channels the user is a member of.
     */
    @GET("users/{user_id}/data_retention/channel_policies")
    fun getChannelPoliciesForUser (@Path("user_id") userId: String, @Query("page") page: Long? = null, @Query("per_page") perPage: Long? = null): Call<MMRetentionPolicyForChannelList>

    /**
     * Get channels for a policy
     * Get a paged list of channels for a policy.
     */
    @GET("data_retention/policies/{policy_id}/channels")
    fun getChannelsForRetentionPolicy (@Path("policy_id") policyId: String, @Query("page") page: Long? = null, @Query("per_page") perPage: Long? = null): Call<List<MMChannelWithTeamData>>

    /**
     * Get retention policies
     * Get a paged list of retention policies.
     */
    @GET("data_retention/policies")
    fun getDataRetentionPolicies (@Query("page") page: Long? = null, @Query("per_page") perPage: Long? = null): Call<List<MMDataRetentionPolicyWithTeamAndChannelCounts>>

    /**
     * Get total number of retention policies
     * Get the total number of retention policies.
     */
    @GET("data_retention/policies_count")
    fun getDataRetentionPoliciesCount (): Call<MMInlineResponse20016>

    /**
     * Get server default policy
     * Get server default policy for time-based data retention.
     */
    @GET("data_retention/policy")
    fun getDataRetentionPolicy (): Call<MMGlobalDataRetentionPolicy>

    /**
     * Get a retention policy
     * Get a retention policy by ID.
     */
    @GET("data_retention/policies/{policy_id}")
    fun getDataRetentionPolicyByID (@Path("policy_id") policyId: String): Call<MMDataRetentionPolicyWithTeamAndChannelCounts>

    /**
     * Get teams for policy
     * Get a paged list of teams for a policy.
     */
    @GET("data_retention/policies/{policy_id}/teams")
    fun getTeamsForRetentionPolicy (@Path("policy_id") policyId: String, @Query("page") page: Long? = null, @Query("per_page") perPage: Long? = null): Call<List<MMTeam>>

    /**
     * Get team policies for a user
     * Get the team policies the given user is a member of.
     */
    @GET("users/{user_id}/data_retention/team_policies")
    fun getTeamPoliciesForUser (@Path("user_id") userId: String, @Query("page") page: Long? = null, @Query("per_page") perPage: Long? = null): Call<MMRetentionPolicyForTeamList>

    /**
     * Update a retention policy
     * Patch retention policy properties.
     */
    @PATCH("data_retention/policies/{policy_id}")
    fun patchDataRetentionPolicy (@Path("policy_id") policyId: String, @Body mmDataRetentionPolicyWithTeamAndChannelIds: MMDataRetentionPolicyWithTeamAndChannelIds): Call<MMDataRetentionPolicyWithTeamAndChannelCounts>

    /**
     * Removes channels from a policy
     * Removes the provided list of channel IDs from the policy.
     */
    @HTTP(method = "DELETE", path = "data_retention/policies/{policy_id}/channels", hasBody = true)
    fun removeChannelsFromRetentionPolicy (@Path("policy_id") policyId: String, @Body requestBody: List<String>): Call<MMStatusOK>

    /**
     * Remove teams from a policy
     * Removes the provided list of team IDs from the policy.
     */
    @HTTP(method = "DELETE", path = "data_retention/policies/{policy_id}/teams", hasBody = true)
    fun removeTeamsFromRetentionPolicy (@Path("policy_id") policyId: String, @Body requestBody: List<String>): Call<MMStatusOK>

    /**
     * Search for channels in a policy
     * Search for channels that can be added to a policy given a search term.
     */
    @POST("data_retention/policies/{policy_id}/channels/search")
    fun searchChannelsForRetentionPolicy (@Path("policy_id") policyId: String, @Body mmInlineObject96: MMInlineObject96): Call<List<MMChannelWithTeamData>>

    /**
     * Search for teams in a policy
     * Search for teams that can be added to a policy given a search term.
     */
    @POST("data_retention/policies/{policy_id}/teams/search")
    fun searchTeamsForRetentionPolicy (@Path("policy_id") policyId: String, @Body mmInlineObject95: MMInlineObject95): Call<List<MMTeam>>
}
