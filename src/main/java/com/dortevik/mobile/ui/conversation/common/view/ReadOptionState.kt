/*
 * Decides which read action to offer for a selection of thread containers, and prefers
 * mark-as-read whenever any thread in it is unread.
 */
package com.dortevik.mobile.ui.conversation.common.view

import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadContainerVO
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.isUnread

enum class ReadOptionState {
    MARK_AS_READ,
    MARK_AS_UNREAD,
    UNAVAILABLE;

    companion object {
        @JvmStatic
        fun from(threads: List<ThreadContainerVO>, markAsUnreadFeatureEnabled: Boolean): ReadOptionState =
            if (threads.hasUnreadThreads()) MARK_AS_READ
            else if (threads.canBeMarkedUnread(markAsUnreadFeatureEnabled)) MARK_AS_UNREAD
            else UNAVAILABLE

        private fun List<ThreadContainerVO>.hasUnreadThreads() = any { it.isUnread }

        /**
         * Mark as unread needs the feature enabled and exactly one selected thread that is already
         * read, so an empty list or two read threads give UNAVAILABLE.
         */
        private fun List<ThreadContainerVO>.canBeMarkedUnread(markAsUnreadFeatureEnabled: Boolean) =
            markAsUnreadFeatureEnabled && size == 1 && !this[0].isUnread
    }
}
