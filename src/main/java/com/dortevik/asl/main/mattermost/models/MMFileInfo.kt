/*
 * Gson model of one Mattermost file's metadata, binding each snake_case JSON key to a camelCase
 * property through @SerializedName.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMFileInfo(@SerializedName("id") val id: String? = null,
					  @SerializedName("user_id") val userId: String? = null,
					  @SerializedName("post_id") val postId: String? = null,
					  @SerializedName("create_at") val createAt: Long? = null,
					  @SerializedName("update_at") val updateAt: Long? = null,
					  @SerializedName("delete_at") val deleteAt: Long? = null,
					  @SerializedName("name") val name: String? = null,
					  @SerializedName("extension") val extension: String? = null,
					  @SerializedName("size") val propertySize: Long? = null,
					  @SerializedName("mime_type") val mimeType: String? = null,
					  @SerializedName("width") val width: Long? = null,
					  @SerializedName("height") val height: Long? = null,
					  @SerializedName("has_preview_image") val hasPreviewImage: Boolean? = null
)
