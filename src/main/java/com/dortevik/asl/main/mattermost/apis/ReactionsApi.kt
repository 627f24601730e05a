package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMReaction
import com.dortevik.asl.main.mattermost.models.MMStatusOK
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * saveReaction sends and receives the same MMReaction type. getBulkReactions is a POST because the
 * id list goes in the body, which Retrofit forbids on GET. Its reply maps each string key to a
 * list of reactions. emojiName is percent-encoded into the delete path.
 */
interface ReactionsApi {

    /**
     * Save a reaction to a post.
     * @return [Call]<[MMReaction]>
     */
    @POST("reactions")
    fun saveReaction(
        @Body mmReaction: MMReaction
    ): Call<MMReaction>


    /**
     * Delete a reaction which has been added to a post.
     * @param userId ID of the user
     * @param postId ID of the post to delete the reaction from
     * @param emojiName Name of the emoji reaction to take back
     * @return [Call]<[MMStatusOK]>
     */
    @DELETE("users/{user_id}/posts/{post_id}/reactions/{emoji_name}")
    fun deleteReaction(
        @Path("user_id") userId: String,
        @Path("post_id") postId: String,
        @Path("emoji_name") emojiName: String
    ): Call<MMStatusOK>


    /**
     * Gets a list of reactions made by all users to a post.
     * @param postId ID of the post to get reactions for
     * @return [Call]<[List]<[MMReaction]>>
     */
    @GET("posts/{post_id}/reactions")
    fun getReactions(
        @Path("post_id") postId: String
    ): Call<List<MMReaction>>


    /**
     * Get a bulk list of reactions from a list of post ids.
     * @return [Call]<[Map]<String, [List]<[MMReaction]>>>
     */
    @POST("posts/ids/reactions")
    fun getBulkReactions(
        @Body requestBody: List<String>
    ): Call<Map<String, List<MMReaction>>>


}
