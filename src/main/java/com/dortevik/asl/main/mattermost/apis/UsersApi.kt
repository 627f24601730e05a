/*
 * Declares the user-account endpoints of a REST server as a Retrofit service interface. A Retrofit
 * instance turns the interface into a proxy, and each method call builds an unsent Call whose HTTP
 * verb and relative path come from the annotation. Arguments enter the request as @Path segments,
 * @Query parameters or @Body payloads written by the instance's configured converter, and
 * responses are decoded into the MM model types. The paths have no leading slash, so they resolve
 * under the base URL's own path. Nothing is stored here; each returned Call runs once through
 * execute or enqueue and must be cloned to run again.
 */
package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMAudit
import com.dortevik.asl.main.mattermost.models.MMChannelMemberWithTeamData
import com.dortevik.asl.main.mattermost.models.MMInlineObject
import com.dortevik.asl.main.mattermost.models.MMInlineObject1
import com.dortevik.asl.main.mattermost.models.MMInlineObject10
import com.dortevik.asl.main.mattermost.models.MMInlineObject108
import com.dortevik.asl.main.mattermost.models.MMInlineObject11
import com.dortevik.asl.main.mattermost.models.MMInlineObject12
import com.dortevik.asl.main.mattermost.models.MMInlineObject13
import com.dortevik.asl.main.mattermost.models.MMInlineObject14
import com.dortevik.asl.main.mattermost.models.MMInlineObject15
import com.dortevik.asl.main.mattermost.models.MMInlineObject16
import com.dortevik.asl.main.mattermost.models.MMInlineObject17
import com.dortevik.asl.main.mattermost.models.MMInlineObject18
import com.dortevik.asl.main.mattermost.models.MMInlineObject19
import com.dortevik.asl.main.mattermost.models.MMInlineObject2
import com.dortevik.asl.main.mattermost.models.MMInlineObject20
import com.dortevik.asl.main.mattermost.models.MMInlineObject21
import com.dortevik.asl.main.mattermost.models.MMInlineObject22
import com.dortevik.asl.main.mattermost.models.MMInlineObject23
import com.dortevik.asl.main.mattermost.models.MMInlineObject24
import com.dortevik.asl.main.mattermost.models.MMInlineObject25
import com.dortevik.asl.main.mattermost.models.MMInlineObject26
import com.dortevik.asl.main.mattermost.models.MMInlineObject27
import com.dortevik.asl.main.mattermost.models.MMInlineObject3
import com.dortevik.asl.main.mattermost.models.MMInlineObject4
import com.dortevik.asl.main.mattermost.models.MMInlineObject5
import com.dortevik.asl.main.mattermost.models.MMInlineObject6
import com.dortevik.asl.main.mattermost.models.MMInlineObject7
import com.dortevik.asl.main.mattermost.models.MMInlineObject9
import com.dortevik.asl.main.mattermost.models.MMInlineResponse200
import com.dortevik.asl.main.mattermost.models.MMInlineResponse2001
import com.dortevik.asl.main.mattermost.models.MMInlineResponse2002
import com.dortevik.asl.main.mattermost.models.MMInlineResponse2003
import com.dortevik.asl.main.mattermost.models.MMSession
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import com.dortevik.asl.main.mattermost.models.MMUploadSession
import com.dortevik.asl.main.mattermost.models.MMUser
import com.dortevik.asl.main.mattermost.models.MMUserAccessToken
import com.dortevik.asl.main.mattermost.models.MMUserAccessTokenSanitized
import com.dortevik.asl.main.mattermost.models.MMUserAuthData
import com.dortevik.asl.main.mattermost.models.MMUserAutocomplete
import com.dortevik.asl.main.mattermost.models.MMUserTermsOfService
import com.dortevik.asl.main.mattermost.models.MMUsersStats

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
 * The methods have no bodies and all request shape comes from the annotations, so renaming a
 * Kotlin parameter changes nothing on the wire, while editing an annotation string changes the
 * request sent.
 */
interface UsersApi {

    /**
     * Neither the path nor the query carries data here; everything this request sends travels in
     * the MMInlineObject15 body.
     */
    @PUT("users/sessions/device")
    fun attachDeviceId(
        @Body mmInlineObject15: MMInlineObject15,
    ): Call<MMStatusOK>

    @GET("users/autocomplete")
    fun autocompleteUsers(
        @Query("name") name: String,
        @Query("team_id") teamId: String? = null,
        @Query("channel_id") channelId: String? = null,
        @Query("limit") limit: Long? = null,
    ): Call<MMUserAutocomplete>

    @POST("users/mfa")
    fun checkUserMfa(
        @Body mmInlineObject11: MMInlineObject11,
    ): Call<MMInlineResponse2002>

    /**
     * All three parameter kinds appear together: botUserId fills the path, the body is serialized,
     * and set_system_admin is appended only when non-null, with true written as
     * ?set_system_admin=true through toString.
     */
    @POST("bots/{bot_user_id}/convert_to_user")
    fun convertBotToUser(
        @Path("bot_user_id") botUserId: String,
        @Body mmInlineObject108: MMInlineObject108,
        @Query("set_system_admin") setSystemAdmin: Boolean? = null,
    ): Call<MMStatusOK>

    @POST("users/{user_id}/convert_to_bot")
    fun convertUserToBot(
        @Path("user_id") userId: String,
    ): Call<MMStatusOK>

    /**
     * The t and iid query values are added only when non-null; their keys go onto the URL exactly
     * as written.
     */
    @POST("users")
    fun createUser(
        @Body mmInlineObject2: MMInlineObject2,
        @Query("t") t: String? = null,
        @Query("iid") iid: String? = null,
    ): Call<MMUser>

    @POST("users/{user_id}/tokens")
    fun createUserAccessToken(
        @Path("user_id") userId: String,
        @Body mmInlineObject19: MMInlineObject19,
    ): Call<MMUserAccessToken>

    /**
     * This is the same users path as permanentDeleteAllUsers plus a user id segment; without that
     * segment the call would hit the collection-wide DELETE instead.
     */
    @DELETE("users/{user_id}")
    fun deleteUser(
        @Path("user_id") userId: String,
    ): Call<MMStatusOK>

    @POST("users/{user_id}/demote")
    fun demoteUserToGuest(
        @Path("user_id") userId: String,
    ): Call<MMStatusOK>

    @POST("users/tokens/disable")
    fun disableUserAccessToken(
        @Body mmInlineObject21: MMInlineObject21,
    ): Call<MMStatusOK>

    @POST("users/tokens/enable")
    fun enableUserAccessToken(
        @Body mmInlineObject22: MMInlineObject22,
    ): Call<MMStatusOK>

    @POST("users/{user_id}/mfa/generate")
    fun generateMfaSecret(
        @Path("user_id") userId: String,
    ): Call<MMInlineResponse2001>

    /**
     * The page size key here is pageSize, not per_page as in getUsers and the token listings;
     * query keys are copied onto the URL verbatim, so each must stay as this endpoint spells it.
     */
    @GET("users/{user_id}/channel_members")
    fun getChannelMembersWithTeamDataForUser(
        @Path("user_id") userId: String,
        @Query("page") page: Long? = null,
        @Query("pageSize") pageSize: Long? = null,
    ): Call<List<MMChannelMemberWithTeamData>>

    /**
     * With a Unit response type Retrofit discards the body instead of decoding it, so only the
     * status and headers are observable through the Response.
     */
    @GET("users/{user_id}/image/default")
    fun getDefaultProfileImage(
        @Path("user_id") userId: String,
    ): Call<Unit>

    /**
     * No arguments are taken, and the result decodes as plain strings rather than MMUser objects.
     */
    @GET("users/known")
    fun getKnownUsers(
    ): Call<List<String>>

    @GET("users/{user_id}/image")
    fun getProfileImage(
        @Path("user_id") userId: String,
    ): Call<Unit>

    @GET("users/{user_id}/sessions")
    fun getSessions(
        @Path("user_id") userId: String,
    ): Call<List<MMSession>>

    @GET("users/stats")
    fun getTotalUsersStats(
    ): Call<MMUsersStats>

    /**
     * All seven filters are optional and each is dropped on its own when null; roles,
     * channel_roles and team_roles are single strings, so any joining of several values is the
     * caller's formatting.
     */
    @GET("users/stats/filtered")
    fun getTotalUsersStatsFiltered(
        @Query("in_team") inTeam: String? = null,
        @Query("in_channel") inChannel: String? = null,
        @Query("include_deleted") includeDeleted: Boolean? = null,
        @Query("include_bots") includeBots: Boolean? = null,
        @Query("roles") roles: String? = null,
        @Query("channel_roles") channelRoles: String? = null,
        @Query("team_roles") teamRoles: String? = null,
    ): Call<MMUsersStats>

    @GET("users/{user_id}/uploads")
    fun getUploadsForUser(
        @Path("user_id") userId: String,
    ): Call<List<MMUploadSession>>

    @GET("users/{user_id}")
    fun getUser(
        @Path("user_id") userId: String,
    ): Call<MMUser>

    @GET("users/tokens/{token_id}")
    fun getUserAccessToken(
        @Path("token_id") tokenId: String,
    ): Call<MMUserAccessTokenSanitized>

    /**
     * Lists tokens without a user in the path, unlike getUserAccessTokensForUser, which narrows by
     * user id; both page with page and per_page, each omitted when null.
     */
    @GET("users/tokens")
    fun getUserAccessTokens(
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null,
    ): Call<List<MMUserAccessTokenSanitized>>

    @GET("users/{user_id}/tokens")
    fun getUserAccessTokensForUser(
        @Path("user_id") userId: String,
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null,
    ): Call<List<MMUserAccessTokenSanitized>>

    @GET("users/{user_id}/audits")
    fun getUserAudits(
        @Path("user_id") userId: String,
    ): Call<List<MMAudit>>

    /**
     * The email is substituted into the path and percent-encoded by Retrofit, which escapes '/' so
     * a value cannot add extra path segments.
     */
    @GET("users/email/{email}")
    fun getUserByEmail(
        @Path("email") email: String,
    ): Call<MMUser>

    @GET("users/username/{username}")
    fun getUserByUsername(
        @Path("username") username: String,
    ): Call<MMUser>

    @GET("users/{user_id}/terms_of_service")
    fun getUserTermsOfService(
        @Path("user_id") userId: String,
    ): Call<MMUserTermsOfService>

    /**
     * Each of the sixteen filters is appended only when non-null, in parameter order; for example
     * getUsers(page = 0, perPage = 60, inTeam = "t1") produces
     * users?page=0&per_page=60&in_team=t1. Boolean values are written as true or false.
     */
    @GET("users")
    fun getUsers(
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null,
        @Query("in_team") inTeam: String? = null,
        @Query("not_in_team") notInTeam: String? = null,
        @Query("in_channel") inChannel: String? = null,
        @Query("not_in_channel") notInChannel: String? = null,
        @Query("in_group") inGroup: String? = null,
        @Query("group_constrained") groupConstrained: Boolean? = null,
        @Query("without_team") withoutTeam: Boolean? = null,
        @Query("active") active: Boolean? = null,
        @Query("inactive") inactive: Boolean? = null,
        @Query("role") role: String? = null,
        @Query("sort") sort: String? = null,
        @Query("roles") roles: String? = null,
        @Query("channel_roles") channelRoles: String? = null,
        @Query("team_roles") teamRoles: String? = null,
    ): Call<List<MMUser>>

    @POST("users/group_channels")
    fun getUsersByGroupChannelIds(
        @Body requestBody: List<String>,
    ): Call<MMInlineResponse200>

    /**
     * since is appended to the URL only when non-null, alongside the id list in the body.
     */
    @POST("users/ids")
    fun getUsersByIds(
        @Body requestBody: List<String>,
        @Query("since") since: Long? = null,
    ): Call<List<MMUser>>

    @POST("users/usernames")
    fun getUsersByUsernames(
        @Body requestBody: List<String>,
    ): Call<List<MMUser>>

    /**
     * Call<MMUser> exposes only the decoded user, so any response headers have to be read from the
     * Response returned by execute or given to the enqueue callback.
     */
    @POST("users/login")
    fun login(
        @Body mmInlineObject: MMInlineObject,
    ): Call<MMUser>

    @POST("users/login/cws")
    fun loginByCwsToken(
        @Body mmInlineObject1: MMInlineObject1,
    ): Call<Unit>

    @POST("users/logout")
    fun logout(
    ): Call<MMStatusOK>

    /**
     * Both auth migrations return Unit, so success can be judged only from the HTTP status.
     */
    @POST("users/migrate_auth/ldap")
    fun migrateAuthToLdap(
        @Body mmInlineObject26: MMInlineObject26,
    ): Call<Unit>

    @POST("users/migrate_auth/saml")
    fun migrateAuthToSaml(
        @Body mmInlineObject27: MMInlineObject27,
    ): Call<Unit>

    @PUT("users/{user_id}/patch")
    fun patchUser(
        @Path("user_id") userId: String,
        @Body mmInlineObject5: MMInlineObject5,
    ): Call<MMUser>

    /**
     * This DELETE targets the whole users collection with no arguments; deleteUser is the
     * single-user form on the same base path.
     */
    @DELETE("users")
    fun permanentDeleteAllUsers(
    ): Call<Unit>

    @POST("users/{user_id}/promote")
    fun promoteGuestToUser(
        @Path("user_id") userId: String,
    ): Call<MMStatusOK>

    @POST("users/{user_id}/typing")
    fun publishUserTyping(
        @Path("user_id") userId: String,
        @Body mmInlineObject25: MMInlineObject25? = null,
    ): Call<Unit>

    @POST("users/{user_id}/terms_of_service")
    fun registerTermsOfServiceAction(
        @Path("user_id") userId: String,
        @Body mmInlineObject24: MMInlineObject24,
    ): Call<MMStatusOK>

    @POST("users/password/reset")
    fun resetPassword(
        @Body mmInlineObject9: MMInlineObject9,
    ): Call<MMStatusOK>

    /**
     * The path scopes this to one user, whereas revokeSessionsFromAllUsers posts to the same
     * sessions/revoke/all suffix without a user segment.
     */
    @POST("users/{user_id}/sessions/revoke/all")
    fun revokeAllSessions(
        @Path("user_id") userId: String,
    ): Call<MMStatusOK>

    @POST("users/{user_id}/sessions/revoke")
    fun revokeSession(
        @Path("user_id") userId: String,
        @Body mmInlineObject14: MMInlineObject14,
    ): Call<MMStatusOK>

    @POST("users/sessions/revoke/all")
    fun revokeSessionsFromAllUsers(
    ): Call<Unit>

    @POST("users/tokens/revoke")
    fun revokeUserAccessToken(
        @Body mmInlineObject20: MMInlineObject20,
    ): Call<MMStatusOK>

    @POST("users/tokens/search")
    fun searchUserAccessTokens(
        @Body mmInlineObject23: MMInlineObject23,
    ): Call<List<MMUserAccessTokenSanitized>>

    @POST("users/search")
    fun searchUsers(
        @Body mmInlineObject3: MMInlineObject3,
    ): Call<List<MMUser>>

    @POST("users/password/reset/send")
    fun sendPasswordResetEmail(
        @Body mmInlineObject13: MMInlineObject13,
    ): Call<MMStatusOK>

    @POST("users/email/verify/send")
    fun sendVerificationEmail(
        @Body mmInlineObject17: MMInlineObject17,
    ): Call<MMStatusOK>

    /**
     * This shares users/{user_id}/image with getProfileImage and setProfileImage; only the verb
     * differs, so DELETE here is what selects the reset.
     */
    @DELETE("users/{user_id}/image")
    fun setDefaultProfileImage(
        @Path("user_id") userId: String,
    ): Call<MMStatusOK>

    @Multipart
    @POST("users/{user_id}/image")
    fun setProfileImage(
        @Path("user_id") userId: String,
        @Part image: MultipartBody.Part,
    ): Call<MMStatusOK>

    @POST("users/login/switch")
    fun switchAccountType(
        @Body mmInlineObject18: MMInlineObject18,
    ): Call<MMInlineResponse2003>

    /**
     * Both this and patchUser use PUT, but this one targets the bare user path while patchUser
     * adds the /patch suffix, and each has its own body type.
     */
    @PUT("users/{user_id}")
    fun updateUser(
        @Path("user_id") userId: String,
        @Body mmInlineObject4: MMInlineObject4,
    ): Call<MMUser>

    @PUT("users/{user_id}/active")
    fun updateUserActive(
        @Path("user_id") userId: String,
        @Body mmInlineObject7: MMInlineObject7,
    ): Call<MMStatusOK>

    /**
     * The request body and the decoded response share the MMUserAuthData type.
     */
    @PUT("users/{user_id}/auth")
    fun updateUserAuth(
        @Path("user_id") userId: String,
        @Body mmUserAuthData: MMUserAuthData,
    ): Call<MMUserAuthData>

    @PUT("users/{user_id}/mfa")
    fun updateUserMfa(
        @Path("user_id") userId: String,
        @Body mmInlineObject10: MMInlineObject10,
    ): Call<MMStatusOK>

    @PUT("users/{user_id}/password")
    fun updateUserPassword(
        @Path("user_id") userId: String,
        @Body mmInlineObject12: MMInlineObject12,
    ): Call<MMStatusOK>

    @PUT("users/{user_id}/roles")
    fun updateUserRoles(
        @Path("user_id") userId: String,
        @Body mmInlineObject6: MMInlineObject6,
    ): Call<MMStatusOK>

    @POST("users/email/verify")
    fun verifyUserEmail(
        @Body mmInlineObject16: MMInlineObject16,
    ): Call<MMStatusOK>

    /**
     * No body is sent; the user is named only by the path, and the response decodes as that user.
     */
    @POST("users/{user_id}/email/verify/member")
    fun verifyUserEmailWithoutToken(
        @Path("user_id") userId: String,
    ): Call<MMUser>
}
