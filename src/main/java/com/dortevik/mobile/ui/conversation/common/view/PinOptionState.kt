/*
 * Decides which pin action a thread menu offers, for either a single thread or a selection of
 * thread containers.
 */
package com.dortevik.mobile.ui.conversation.common.view

import com.dortevik.android.asl.threads.BaseThreadDomainModel
import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadContainerVO

enum class PinOptionState {
    PIN,
    UNPIN,
    UNAVAILABLE;

    companion object {
        @JvmStatic
        fun from(thread: BaseThreadDomainModel): PinOptionState =
            if (thread.isPinned) UNPIN else PIN

        /**
         * An empty selection gives UNAVAILABLE, any unpinned thread gives PIN, and only an
         * all-pinned selection gives UNPIN.
         */
        @JvmStatic
        fun from(threads: List<ThreadContainerVO>): PinOptionState =
            if (threads.isEmpty()) UNAVAILABLE
            else if (threads.hasUnpinnedThreads()) PIN else UNPIN

        private fun List<ThreadContainerVO>.hasUnpinnedThreads() = any { !it.thread.isPinned }
    }
}
