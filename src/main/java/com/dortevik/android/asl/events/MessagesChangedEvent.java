/*
 * Carries ThreadIdentifier values as an Iterable. Receivers can walk it, but they get no size or
 * index access without copying.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.messaging.ThreadIdentifier;

public class MessagesChangedEvent {
    private Iterable<ThreadIdentifier> mThreadIdentifiers;

    public MessagesChangedEvent(Iterable<ThreadIdentifier> threadIdentifiers) {
        mThreadIdentifiers = threadIdentifiers;
    }

    public Iterable<ThreadIdentifier> getThreadIdentifiers() {
        return mThreadIdentifiers;
    }
}
