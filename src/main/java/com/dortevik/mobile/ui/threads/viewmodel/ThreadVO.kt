package com.dortevik.mobile.ui.threads.viewmodel

/**
 * Special view object for UI that not messing up with items existing in different layers.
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
    val isValid: Boolean,
    val lastText: String,
    val lastMediaId: String?,
    var lastFromNumber: String? = null,
    val lastCreatedTs: Long,
    val draft: String? = null
)
