/*
 * Declares the team endpoints of the server's REST API as a Retrofit service interface, covering
 * creating, finding, editing, deleting and restoring teams, plus membership, invites, icons,
 * imports, file search and unread counts. Retrofit builds the implementation at runtime. It
 * resolves each relative path against the base URL of the Retrofit instance that created it and
 * fills each {placeholder} from the matching @Path argument. Every method returns a Call that
 * sends nothing until it is executed or enqueued, and a Call runs only once, so a retry needs
 * clone(). Request bodies and parsed responses go through whatever converter that Retrofit
 * instance was configured with.
 */
package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMFileInfoList
import com.dortevik.asl.main.mattermost.models.MMInlineObject32
import com.dortevik.asl.main.mattermost.models.MMInlineObject33
import com.dortevik.asl.main.mattermost.models.MMInlineObject34
import com.dortevik.asl.main.mattermost.models.MMInlineObject35
import com.dortevik.asl.main.mattermost.models.MMInlineObject36
import com.dortevik.asl.main.mattermost.models.MMInlineObject37
import com.dortevik.asl.main.mattermost.models.MMInlineObject39
import com.dortevik.asl.main.mattermost.models.MMInlineObject40
import com.dortevik.asl.main.mattermost.models.MMInlineObject41
import com.dortevik.asl.main.mattermost.models.MMInlineObject43
import com.dortevik.asl.main.mattermost.models.MMInlineResponse2004
import com.dortevik.asl.main.mattermost.models.MMInlineResponse2005
import com.dortevik.asl.main.mattermost.models.MMInlineResponse2006
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import com.dortevik.asl.main.mattermost.models.MMTeam
import com.dortevik.asl.main.mattermost.models.MMTeamExists
import com.dortevik.asl.main.mattermost.models.MMTeamMember
import com.dortevik.asl.main.mattermost.models.MMTeamStats
import com.dortevik.asl.main.mattermost.models.MMTeamUnread

import kotlin.Unit

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The paths have no leading slash, so each one appends to the path of the base URL; Retrofit
 * rejects a base URL that does not end in a slash.
 */
interface TeamsApi {
  /**
   * teamId fills the path segment, and the converter serializes the model object as the whole
   * request body.
   */
  @POST("teams/{team_id}/members") fun addTeamMember(@Path(value = "team_id") teamId: String, @Body mmInlineObject37: MMInlineObject37): Call<MMTeamMember>

  /**
   * The token goes in the query string of a POST with no body parameter, so Retrofit sends an
   * empty request body.
   */
  @POST("teams/members/invite") fun addTeamMemberFromInvite(@Query(value = "token") token: String): Call<MMTeamMember>

  /**
   * The whole list goes in one request body, so a single call adds every member. When graceful is
   * null it is left out of the query string, as is every other nullable query argument in this
   * interface.
   */
  @POST("teams/{team_id}/members/batch") fun addTeamMembers(@Path(value = "team_id") teamId: String, @Body mmTeamMember: List<MMTeamMember>, @Query(value = "graceful") graceful: Boolean? = null): Call<List<MMTeamMember>>

  @POST("teams") fun createTeam(@Body mmInlineObject32: MMInlineObject32): Call<MMTeam>

  /**
   * All four arguments are optional, and null drops each parameter, so a bare getAllTeams() sends
   * a plain GET to teams with no paging parameters at all.
   */
  @GET("teams") fun getAllTeams(@Query(value = "page") page: Long? = null, @Query(value = "per_page") perPage: Long? = null, @Query(value = "include_total_count") includeTotalCount: Boolean? = null, @Query(value = "exclude_policy_constrained") excludePolicyConstrained: Boolean? = null): Call<List<MMTeam>>

  @GET("teams/{team_id}") fun getTeam(@Path(value = "team_id") teamId: String): Call<MMTeam>

  /**
   * Retrofit percent-encodes a path value by default, so a name containing a slash or space still
   * fills exactly one segment; teamExists below builds its path the same way.
   */
  @GET("teams/name/{name}") fun getTeamByName(@Path(value = "name") name: String): Call<MMTeam>

  /**
   * Declared as Call<Unit>, so the response body is discarded instead of being parsed and handed
   * to the caller; teamMembersMinusGroupMembers and several thread calls are declared the same
   * way.
   */
  @GET("teams/{team_id}/image") fun getTeamIcon(@Path(value = "team_id") teamId: String): Call<Unit>

  @GET("teams/invite/{invite_id}") fun getTeamInviteInfo(@Path(value = "invite_id") inviteId: String): Call<MMInlineResponse2006>

  @GET("teams/{team_id}/members/{user_id}") fun getTeamMember(@Path(value = "team_id") teamId: String, @Path(value = "user_id") userId: String): Call<MMTeamMember>

  @GET("teams/{team_id}/members") fun getTeamMembers(@Path(value = "team_id") teamId: String, @Query(value = "page") page: Long? = null, @Query(value = "per_page") perPage: Long? = null): Call<List<MMTeamMember>>

  /**
   * This is a POST because the user ids travel in the body as a list of strings serialized by the
   * converter, not in the URL.
   */
  @POST("teams/{team_id}/members/ids") fun getTeamMembersByIds(@Path(value = "team_id") teamId: String, @Body requestBody: List<String>): Call<List<MMTeamMember>>

  @GET("users/{user_id}/teams/members") fun getTeamMembersForUser(@Path(value = "user_id") userId: String): Call<List<MMTeamMember>>

  @GET("teams/{team_id}/stats") fun getTeamStats(@Path(value = "team_id") teamId: String): Call<MMTeamStats>

  @GET("users/{user_id}/teams/{team_id}/unread") fun getTeamUnread(@Path(value = "user_id") userId: String, @Path(value = "team_id") teamId: String): Call<MMTeamUnread>

  @GET("users/{user_id}/teams") fun getTeamsForUser(@Path(value = "user_id") userId: String): Call<List<MMTeam>>

  /**
   * excludeTeam is required and non-null, so exclude_team is always in the query string; with
   * encoded = false Retrofit percent-encodes the value itself.
   */
  @GET("users/{user_id}/teams/unread") fun getTeamsUnreadForUser(@Path(value = "user_id") userId: String, @Query(value = "exclude_team", encoded = false) excludeTeam: String): Call<List<MMTeamUnread>>

  /**
   * Sent as multipart/form-data. file must be a ready-made MultipartBody.Part that carries its own
   * part name and headers, while filesize and importFrom become named parts whose bodies the
   * converter builds from the Long and the String.
   */
  @Multipart
  @POST("teams/{team_id}/import") fun importTeam(@Path(value = "team_id") teamId: String, @Part file: MultipartBody.Part, @Part(value = "filesize") filesize: Long, @Part(value = "importFrom") importFrom: String): Call<MMInlineResponse2005>

  /**
   * The path has no placeholder and the method takes no arguments, so this request is not scoped
   * to any one team.
   */
  @DELETE("teams/invites/email") fun invalidateEmailInvites(): Call<MMStatusOK>

  @POST("teams/{team_id}/invite-guests/email") fun inviteGuestsToTeam(@Path(value = "team_id") teamId: String, @Body mmInlineObject41: MMInlineObject41): Call<MMStatusOK>

  /**
   * Unlike inviteGuestsToTeam, which sends a model object, this sends only a list of strings as
   * the body.
   */
  @POST("teams/{team_id}/invite/email") fun inviteUsersToTeam(@Path(value = "team_id") teamId: String, @Body requestBody: List<String>): Call<MMStatusOK>

  @PUT("teams/{team_id}/patch") fun patchTeam(@Path(value = "team_id") teamId: String, @Body mmInlineObject34: MMInlineObject34): Call<MMTeam>

  @POST("teams/{team_id}/regenerate_invite_id") fun regenerateTeamInviteId(@Path(value = "team_id") teamId: String): Call<MMTeam>

  @DELETE("teams/{team_id}/image") fun removeTeamIcon(@Path(value = "team_id") teamId: String): Call<MMStatusOK>

  @DELETE("teams/{team_id}/members/{user_id}") fun removeTeamMember(@Path(value = "team_id") teamId: String, @Path(value = "user_id") userId: String): Call<MMStatusOK>

  @POST("teams/{team_id}/restore") fun restoreTeam(@Path(value = "team_id") teamId: String): Call<MMTeam>

  /**
   * Every argument after teamId goes as a form part, not as a query value. When the caller omits
   * them, Kotlin defaults set timeZoneOffset to 0, page to 0 and perPage to 60, so those parts are
   * still sent. includeDeletedChannels defaults to null, and Retrofit skips null parts, so it is
   * left out unless the caller sets it. Passing null explicitly for any defaulted part drops that
   * part as well.
   */
  @Multipart
  @POST("teams/{team_id}/files/search") fun searchFiles(@Path(value = "team_id") teamId: String, @Part(value = "terms") terms: String, @Part(value = "is_or_search") isOrSearch: Boolean, @Part(value = "time_zone_offset") timeZoneOffset: Long? = 0, @Part(value = "include_deleted_channels") includeDeletedChannels: Boolean? = null, @Part(value = "page") page: Long? = 0, @Part(value = "per_page") perPage: Long? = 60): Call<MMFileInfoList>

  @POST("teams/search") fun searchTeams(@Body mmInlineObject36: MMInlineObject36): Call<MMInlineResponse2004>

  @Multipart
  @POST("teams/{team_id}/image") fun setTeamIcon(@Path(value = "team_id") teamId: String, @Part image: MultipartBody.Part): Call<MMStatusOK>

  /**
   * permanent is null by default, so unless the caller passes a value the query string carries no
   * permanent parameter.
   */
  @DELETE("teams/{team_id}") fun softDeleteTeam(@Path(value = "team_id") teamId: String, @Query(value = "permanent") permanent: Boolean? = null): Call<MMStatusOK>

  @GET("teams/name/{name}/exists") fun teamExists(@Path(value = "name") name: String): Call<MMTeamExists>

  /**
   * groupIds is one string sent as a single group_ids query value, not as a repeated parameter;
   * page and perPage are dropped when null.
   */
  @GET("teams/{team_id}/members_minus_group_members") fun teamMembersMinusGroupMembers(@Path(value = "team_id") teamId: String, @Query(value = "group_ids", encoded = false) groupIds: String, @Query(value = "page") page: Long? = null, @Query(value = "per_page") perPage: Long? = null): Call<Unit>

  @PUT("teams/{team_id}") fun updateTeam(@Path(value = "team_id") teamId: String, @Body mmInlineObject33: MMInlineObject33): Call<MMTeam>

  @PUT("teams/{team_id}/members/{user_id}/roles") fun updateTeamMemberRoles(@Path(value = "team_id") teamId: String, @Path(value = "user_id") userId: String, @Body mmInlineObject39: MMInlineObject39): Call<MMStatusOK>

  @PUT("teams/{team_id}/members/{user_id}/schemeRoles") fun updateTeamMemberSchemeRoles(@Path(value = "team_id") teamId: String, @Path(value = "user_id") userId: String, @Body mmInlineObject40: MMInlineObject40): Call<MMStatusOK>

  @PUT("teams/{team_id}/privacy") fun updateTeamPrivacy(@Path(value = "team_id") teamId: String, @Body mmInlineObject35: MMInlineObject35): Call<MMTeam>

  @PUT("teams/{team_id}/scheme") fun updateTeamScheme(@Path(value = "team_id") teamId: String, @Body mmInlineObject43: MMInlineObject43): Call<MMStatusOK>
}
