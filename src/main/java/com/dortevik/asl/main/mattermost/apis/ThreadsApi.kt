/*
 * Declares per-user thread endpoints as a Retrofit interface, with every path nesting the user,
 * then the team, and in most calls a thread id. Only getUserThreads parses a response, into
 * MMUserThreads; all the others are Call<Unit>, which discards the body. Following a thread and
 * marking threads read use PUT, while stopping following uses DELETE on the same following path.
 */
package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMUserThreads

import kotlin.Unit

import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ThreadsApi {
  @GET("users/{user_id}/teams/{team_id}/threads/mention_counts") fun getThreadMentionCountsByChannel(@Path(value = "user_id") userId: String, @Path(value = "team_id") teamId: String): Call<Unit>

  @GET("users/{user_id}/teams/{team_id}/threads/{thread_id}") fun getUserThread(@Path(value = "user_id") userId: String, @Path(value = "team_id") teamId: String, @Path(value = "thread_id") threadId: String): Call<Unit>

  /**
   * All six filters are optional and each is left out when null, so a call with just the two ids
   * sends no query string. Paging here uses page and pageSize, not the per_page used in TeamsApi.
   */
  @GET("users/{user_id}/teams/{team_id}/threads") fun getUserThreads(@Path(value = "user_id") userId: String, @Path(value = "team_id") teamId: String, @Query(value = "since") since: Long? = null, @Query(value = "deleted") deleted: Boolean? = null, @Query(value = "extended") extended: Boolean? = null, @Query(value = "page") page: Long? = null, @Query(value = "pageSize") pageSize: Long? = null, @Query(value = "totalsOnly") totalsOnly: Boolean? = null): Call<MMUserThreads>

  @PUT("users/{user_id}/teams/{team_id}/threads/{thread_id}/following") fun startFollowingThread(@Path(value = "user_id") userId: String, @Path(value = "team_id") teamId: String, @Path(value = "thread_id") threadId: String): Call<Unit>

  @DELETE("users/{user_id}/teams/{team_id}/threads/{thread_id}/following") fun stopFollowingThread(@Path(value = "user_id") userId: String, @Path(value = "team_id") teamId: String, @Path(value = "thread_id") threadId: String): Call<Unit>

  /**
   * timestamp is a String that goes into the path only after Retrofit percent-encodes it, so the
   * caller must format the value, because nothing here converts a number.
   */
  @PUT("users/{user_id}/teams/{team_id}/threads/{thread_id}/read/{timestamp}") fun updateThreadReadForUser(@Path(value = "user_id") userId: String, @Path(value = "team_id") teamId: String, @Path(value = "thread_id") threadId: String, @Path(value = "timestamp") timestamp: String): Call<Unit>

  @PUT("users/{user_id}/teams/{team_id}/threads/read") fun updateThreadsReadForUser(@Path(value = "user_id") userId: String, @Path(value = "team_id") teamId: String): Call<Unit>
}
