/*
 * Selection of thread containers keyed by the id of each wrapped thread.
 */
package com.dortevik.mobile.ui.conversation.threads.common.view;

import com.dortevik.mobile.ui.conversation.threads.common.viewmodel.ThreadContainerVO;

class ThreadsSelection extends RecyclerViewSelection<ThreadContainerVO> {

    ThreadsSelection(Mode mode) {
        super(mode);
    }

    @Override
    public String getKey(ThreadContainerVO threadContainer) {
        // A null container gives a null key.
        return threadContainer != null ? threadContainer.getThread().getId() : null;
    }
}
