/*
 * Treats a thread as unread when it has unread messages or is flagged unread.
 */
package com.dortevik.mobile.ui.conversation.threads.common.viewmodel

val ThreadContainerVO.isUnread: Boolean
    get() = thread.unreadCount > 0 || thread.isMarkedUnread
