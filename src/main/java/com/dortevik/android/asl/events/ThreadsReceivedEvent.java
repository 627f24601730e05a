/*
 * Holds a list of ThreadContainer values, and the getter returns that stored list itself rather
 * than a copy.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.asl.models.ThreadContainer;

import java.util.List;

public class ThreadsReceivedEvent {
    private final List<ThreadContainer> mThreads;

    public ThreadsReceivedEvent(List<ThreadContainer> threads) {
        mThreads = threads;
    }

    public List<ThreadContainer> getThreads() {
        return mThreads;
    }
}
