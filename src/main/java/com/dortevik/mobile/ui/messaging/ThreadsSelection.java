/*
 * Thread selection that uses the thread id as each item's key; a null thread gets a null key.
 */
package com.dortevik.mobile.ui.messaging;

import com.dortevik.mobile.ui.threads.viewmodel.ThreadContainerVO;

class ThreadsSelection extends RecyclerViewSelection<ThreadContainerVO> {

    ThreadsSelection() {
        super();
    }

    ThreadsSelection(Mode mode) {
        super(mode);
    }

    @Override
    public String getKey(ThreadContainerVO thread) {
        return thread != null ? thread.getThread().getId() : null;
    }
}
