package com.dortevik.mobile.ui.chat

import com.dortevik.android.asl.chat.models.ChatChannelDomainModel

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

        private fun onlyPinnedThreads(threads: List<ChatChannelDomainModel>): Boolean = threads.all { it.isPinned }
        private fun onlyUnpinnedThreads(threads: List<ChatChannelDomainModel>): Boolean = threads.all { !it.isPinned }
    }

}
