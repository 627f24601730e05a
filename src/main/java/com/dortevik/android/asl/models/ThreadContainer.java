/*
 * Wraps a messaging Thread with a contacts map keyed by string and a display name, and answers
 * BaseThreadDomainModel's pinned and thread-id queries from the wrapped thread. isPinned and
 * getThreadId dereference the thread, so setThread must run before either of them is called.
 */
package com.dortevik.android.asl.models;

import com.dortevik.android.asl.threads.BaseThreadDomainModel;
import com.dortevik.android.messaging.Thread;

import java.util.Map;

public class ThreadContainer extends BaseThreadDomainModel {
    private Thread mThread;
    private Map<String, Contact> mContactsMap;
    private String mDisplayName;

    public Thread getThread() {
        return mThread;
    }

    public Map<String, Contact> getContacts() {
        return mContactsMap;
    }

    public String getDisplayName() {
        return mDisplayName;
    }


    public void setThread(Thread thread) {
        mThread = thread;
    }

    public void setContacts(Map<String, Contact> map) {
        mContactsMap = map;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    @Override
    public boolean isPinned() {
        return mThread.isPinned();
    }

    @Override
    public String getThreadId() {
        return mThread.getThreadIdentifier().getId();
    }
}
