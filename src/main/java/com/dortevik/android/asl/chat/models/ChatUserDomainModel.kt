/*
 * Groups a chat user's Kazoo and chat ids, extension, name, optional avatar and contact.
 */
package com.dortevik.android.asl.chat.models

import com.dortevik.android.asl.models.Contact

data class ChatUserDomainModel(
    val kazooUserId: String,
    val chatUserId: String,
    val extension: String,
    val userName: String,
    val avatarUrl: String?,
    val contact: Contact
)
