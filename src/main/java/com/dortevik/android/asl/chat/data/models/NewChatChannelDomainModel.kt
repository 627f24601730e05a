/*
 * Immutable value holding a channel's two names and member strings, none nullable.
 */
package com.dortevik.android.asl.chat.data.models

data class NewChatChannelDomainModel(
        val displayName: String,
        val mattermostName: String,
        val members: List<String>
)
