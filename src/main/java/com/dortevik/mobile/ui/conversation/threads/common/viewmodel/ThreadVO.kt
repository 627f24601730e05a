/*
 * Holds one thread's summary for the list: its identity, group and pin flags, last message
 * details, unread state and draft.
 */
package com.dortevik.mobile.ui.conversation.threads.common.viewmodel

/**
 * Only lastFromNumber is mutable, and unreadCount defaults to 0.
 */
data class ThreadVO(
    val id: String,
    val isGroup: Boolean,
    val isPinned: Boolean,
    val lastDirection: DirectionVO,
    val lastMessageState: MessageStateVO,
    val isMarkedUnread: Boolean,
    val displayName: String,
    val membersCount: Int,
    val unreadCount: Int = 0,
    val remoteNumbers: List<String>,
    val isEmpty: Boolean,
    val lastText: String,
    val lastMediaId: String?,
    var lastFromNumber: String? = null,
    val lastCreatedTs: Long,
    val draft: String? = null
)
