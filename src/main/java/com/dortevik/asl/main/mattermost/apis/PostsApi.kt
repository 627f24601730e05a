package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMChannelUnreadAt
import com.dortevik.asl.main.mattermost.models.MMFileInfo
import com.dortevik.asl.main.mattermost.models.MMInlineObject58
import com.dortevik.asl.main.mattermost.models.MMInlineObject59
import com.dortevik.asl.main.mattermost.models.MMInlineObject60
import com.dortevik.asl.main.mattermost.models.MMInlineObject61
import com.dortevik.asl.main.mattermost.models.MMInlineObject62
import com.dortevik.asl.main.mattermost.models.MMPost
import com.dortevik.asl.main.mattermost.models.MMPostList
import com.dortevik.asl.main.mattermost.models.MMPostListWithSearchMatches
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface PostsApi {

    /**
     * Create a new post in a channel.
     * @param setOnline Whether to set the user status as online or not (optional)
     * @return [Call]<[MMPost]>
     */
    @POST("posts")
    fun createPost(
        @Body mmInlineObject58: MMInlineObject58,
        @Query("set_online") setOnline: Boolean? = null
    ): Call<MMPost>


    /**
     * Create a new ephemeral post in a channel.
     * @return [Call]<[MMPost]>
     */
    @POST("posts/ephemeral")
    fun createPostEphemeral(
        @Body mmInlineObject59: MMInlineObject59
    ): Call<MMPost>


    /**
     * Get a page of posts in a channel. Use the query parameters to modify the behaviour of this endpoint.
     * @param channelId The channel ID to get the posts for
     * @param page  (optional)
     * @param perPage  (optional)
     * @param since Provide a non zero value in Unix time milliseconds to select posts since that time (optional)
     * @param before A post id to select the posts that came before this one (optional)
     * @param after A post id to select the posts that came after this one (optional)
     * @return [Call]<[MMPostList]>
     */
    @GET("channels/{channel_id}/posts")
    fun getPostsForChannel(
        @Path("channel_id") channelId: String,
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null,
        @Query("since") since: Long? = null,
        @Query("before") before: String? = null,
        @Query("after") after: String? = null
    ): Call<MMPostList>


    /**
     * Get posts around oldest unread post in a channel.
     * @param userId ID of the user
     * @param channelId ID of the channel
     * @param limitBefore Number of posts before the oldest unread posts. (optional)
     * @param limitAfter Number of posts including and after the oldest unread posts. (optional)
     * @return [Call]<[MMPostList]>
     */
    @GET("users/{user_id}/channels/{channel_id}/posts/unread")
    fun getPostsAroundLastUnread(
        @Path("user_id") userId: String,
        @Path("channel_id") channelId: String,
        @Query("limit_before") limitBefore: Long? = null,
        @Query("limit_after") limitAfter: Long? = null
    ): Call<MMPostList>


    /**
     * Get a page of posts that were flagged by a user.
     * @param userId ID of the user
     * @param teamId Team ID (optional)
     * @param channelId Channel ID (optional)
     * @param page  (optional)
     * @param perPage  (optional)
     * @return [Call]<[List]<[MMPostList]>>
     */
    @GET("users/{user_id}/posts/flagged")
    fun getFlaggedPostsForUser(
        @Path("user_id") userId: String,
        @Query("team_id") teamId: String? = null,
        @Query("channel_id") channelId: String? = null,
        @Query("page") page: Long? = null,
        @Query("per_page") perPage: Long? = null
    ): Call<List<MMPostList>>


    /**
     * Get a single post.
     * @param postId ID of the post to get
     * @return [Call]<[MMPost]>
     */
    @GET("posts/{post_id}")
    fun getPost(
        @Path("post_id") postId: String
    ): Call<MMPost>


    /**
     * Deletes a post.
     * @param postId ID of the post to delete
     * @return [Call]<[MMStatusOK]>
     */
    @DELETE("posts/{post_id}")
    fun deletePost(
        @Path("post_id") postId: String
    ): Call<MMStatusOK>


    /**
     * Get a post and the rest of the posts in the same thread.
     * @param postId ID of a post in the thread
     * @return [Call]<[MMPostList]>
     */
    @GET("posts/{post_id}/thread")
    fun getPostThread(
        @Path("post_id") postId: String
    ): Call<MMPostList>


    /**
     * Gets a page of posts with an array for ordering for a team, matching the given terms
     * @param teamId The team ID
     * @return [Call]<[MMPostListWithSearchMatches]>
     */
    @POST("teams/{team_id}/posts/search")
    fun searchPosts(
        @Path("team_id") teamId: String,
        @Body mmInlineObject62: MMInlineObject62
    ): Call<MMPostListWithSearchMatches>


    /**
     * Partially update a post. Only the fields provided in the &#x60;post&#x60; will be updated. Omitted fields will be left unchanged.
     * @param postId ID of the post to update
     * @return [Call]<[MMPost]>
     */
    @PUT("posts/{post_id}/patch")
    fun patchPost(
        @Path("post_id") postId: String,
        @Body mmInlineObject61: MMInlineObject61
    ): Call<MMPost>


    /**
     * Update a post.
     * @param postId ID of the post to update
     * @return [Call]<[MMPost]>
     */
    @PUT("posts/{post_id}")
    fun updatePost(
        @Path("post_id") postId: String,
        @Body mmInlineObject60: MMInlineObject60
    ): Call<MMPost>


    /**
     * Pin a post to a channel it is in based from the provided post id string.
     * @param postId ID of the post to pin
     * @return [Call]<[MMStatusOK]>
     */
    @POST("posts/{post_id}/pin")
    fun pinPost(
        @Path("post_id") postId: String
    ): Call<MMStatusOK>


    /**
     * Perform a post action.
     * @param postId ID of the post
     * @param actionId ID of the action to be done
     * @return [Call]<[MMStatusOK]>
     */
    @POST("posts/{post_id}/actions/{action_id}")
    fun doPostAction(
        @Path("post_id") postId: String,
        @Path("action_id") actionId: String
    ): Call<MMStatusOK>


    /**
     * Unpin a post to a channel it is in based from the provided post id string.
     * @param postId ID of the post to unpin
     * @return [Call]<[MMStatusOK]>
     */
    @POST("posts/{post_id}/unpin")
    fun unpinPost(
        @Path("post_id") postId: String
    ): Call<MMStatusOK>


    /**
     * Get a list of file infos associated with a given post.
     * @param postId ID of the post
     * @return [Call]<[List]<[MMFileInfo]>>
     */
    @GET("posts/{post_id}/files/info")
    fun getFileInfosForPost(
        @Path("post_id") postId: String
    ): Call<List<MMFileInfo>>


    /**
     * Marks a post and the ones that follow it in its channel as unread.
     * @param userId ID of the user
     * @param postId The post_id will become the oldest unread post in the channel for this user.
     * @return [Call]<[MMChannelUnreadAt]>
     */
    @POST("users/{user_id}/posts/{post_id}/set_unread")
    fun setPostUnread(
        @Path("user_id") userId: String,
        @Path("post_id") postId: String
    ): Call<MMChannelUnreadAt>


}
