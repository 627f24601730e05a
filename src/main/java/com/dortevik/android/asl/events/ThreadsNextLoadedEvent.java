/*
 * Carries a list of ThreadContainer values. It has the same shape as ThreadsReceivedEvent, but its
 * distinct type lets receivers handle the two cases apart.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.models.ThreadContainer;

import java.util.List;

public class ThreadsNextLoadedEvent {
    private final List<ThreadContainer> mThreads;

    public ThreadsNextLoadedEvent(List<ThreadContainer> threads) {
        mThreads = threads;
    }

    public List<ThreadContainer> getThreads() {
        return mThreads;
    }
}
