package com.dortevik.asl.main.mattermost.apis

import com.dortevik.asl.main.mattermost.models.MMEmoji
import com.dortevik.asl.main.mattermost.models.MMInlineObject74
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Emojis
 *
 */
interface EmojiApi {
    /**
     * Get emojis that begin with a substring
     * Get a list of emojis matching some search criteria.
     */
    @GET("emoji/autocomplete")
    fun autocompleteEmoji (@Query("name") name: String): Call<List<MMEmoji>>

    /**
     * Create a custom emoji
     * Create a custom emoji.  This will use multipart/form-data encoding and must have image data for the emoji.
     */
    @Multipart
    @POST("emoji")
    fun createEmoji (@Part image: MultipartBody.Part, @Part("emoji") emoji :  String): Call<MMEmoji>

    /**
     * Delete a custom emoji
     * Delete custom emoji for given ID.
     */
    @DELETE("emoji/{emoji_id}")
    fun deleteEmoji (@Path("emoji_id") emojiId: String): Call<MMEmoji>

    /**
     * Get a custom emoji
     * Get some properties of a custom emoji based on the emoji ID
     */
    @GET("emoji/{emoji_id}")
    fun getEmoji (@Path("emoji_id") emojiId: String): Call<MMEmoji>

    /**
     * Get a custom emoji
     * Get the properties of a custom emoji based on the emoji name
     */
    @GET("emoji/name/{emoji_name}")
    fun getEmojiByName (@Path("emoji_name") emojiName: String): Call<MMEmoji>

    /**
     * Get a custom emoji image
     * Get a custom emojis image based on the emoji ID
     */
    @GET("emoji/{emoji_id}/image")
    fun getEmojiImage (@Path("emoji_id") emojiId: String): Call<Unit>

    /**
     * Get a list of custom emojis
     * Get a paged list of custom emojis in the system.
     */
    @GET("emoji")
    fun getEmojiList (@Query("page") page: Long? = null, @Query("per_page") perPage: Long? = null, @Query("sort") sort: String? = null): Call<List<MMEmoji>>

    /**
     * Search for custom emoji
     * Search for custom emoji by name based on search criteria provided in the request body.
     */
    @POST("emoji/search")
    fun searchEmoji (@Body mmInlineObject74: MMInlineObject74): Call<List<MMEmoji>>
}
