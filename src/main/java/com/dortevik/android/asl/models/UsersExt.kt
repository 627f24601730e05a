/*
 * Maps stored users to extension entries. Each user's extension number is its presence id, falling
 * back to the username, and an avatar URL is built only when the user has a photo.
 */
package com.dortevik.android.asl.models

import com.dortevik.android.asl.models.webapi.ExtensionsModel
import com.dortevik.android.asl.utils.ContactUtils

/**
 * Returns a new list in input order; an empty input gives an empty list.
 */
fun List<UserModel>.toExtensions(oomaUrl: String, accountId: String): ArrayList<ExtensionsModel.Extension> {
    val extensions = ArrayList<ExtensionsModel.Extension>()
    return apply {
        forEach {
            extensions.add(it.toExtension(oomaUrl, accountId))
        }
    }.let { extensions }
}

fun UserModel.toExtension(oomaUrl: String, accountId: String) = ExtensionsModel.Extension().apply {
    type = "user"
    number = this@toExtension.extensionName
    name = "$firstName ${lastName}"
    avatarUrl = if (photo) ContactUtils.createAvatarThumbnailUrl(oomaUrl, accountId, this@toExtension.userId) else null
    userId = this@toExtension.userId
    this.accountId = accountId
}

fun UserModel.toBaseExtension(oomaUrl: String, accountId: String) = Contact.Extension(
    name = "$firstName ${lastName}",
    extension = extensionName,
    avatarUrl = if (photo) ContactUtils.createAvatarThumbnailUrl(oomaUrl, accountId, userId) else null,
    userId = userId,
)

/**
 * Example: presenceId "" with username "1001" gives "1001"; a non-empty presenceId is returned
 * instead of the username.
 */
val UserModel.extensionName: String get() = presenceId.ifEmpty { username }
