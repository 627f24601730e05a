package com.dortevik.mobile.ui.messaging.v2

import com.dortevik.android.asl.chat.models.ChatChannelDomainModel
import com.dortevik.android.asl.models.ThreadContainer
import com.dortevik.mobile.ui.threads.viewmodel.ThreadContainerVO

enum class PinOptionState {

    PIN,
    UNPIN,
    NONE;

    companion object {

        @JvmStatic
        fun from(threads: List<ChatChannelDomainModel>): PinOptionState {
            // UNPIN is checked first, so an empty list yields UNPIN because all() is true on no
            // elements. A mix of pinned and unpinned threads yields NONE.
            return when {
                onlyPinnedThreads(threads) -> UNPIN
                onlyUnpinnedThreads(threads) -> PIN
                else -> NONE
            }
        }

        /**
         * One messaging thread: a pinned thread offers UNPIN, any other PIN.
         */
        @JvmStatic
        fun from(threadContainer: ThreadContainer): PinOptionState =
            if (threadContainer.thread.isPinned) UNPIN else PIN

        /**
         * The selected threads of a list: none selected gives NONE; otherwise the same rule as
         * for chat channels.
         */
        @JvmStatic
        fun fromSelected(threads: List<ThreadContainerVO>): PinOptionState = when {
            threads.isEmpty() -> NONE
            threads.all { it.thread.isPinned } -> UNPIN
            threads.none { it.thread.isPinned } -> PIN
            else -> NONE
        }

        private fun onlyPinnedThreads(threads: List<ChatChannelDomainModel>): Boolean = threads.all { it.isPinned }
        private fun onlyUnpinnedThreads(threads: List<ChatChannelDomainModel>): Boolean = threads.all { !it.isPinned }
    }

}
