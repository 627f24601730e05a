/*
 * Carries a batch of loaded messages together with the ThreadIdentifier of the thread they belong
 * to, so a subscriber can tell which thread to apply them to.
 */
package com.dortevik.android.asl.events;

import com.dortevik.android.messaging.Message;
import com.dortevik.android.messaging.ThreadIdentifier;

import java.util.List;

public class MessagesNextLoadedEvent {

    private List<Message> mMessages;
    private ThreadIdentifier mThreadIdentifier;

    public MessagesNextLoadedEvent(List<Message> messages, ThreadIdentifier threadIdentifier) {
        this.mMessages = messages;
        this.mThreadIdentifier = threadIdentifier;
    }

    public List<Message> getMessages() {
        return mMessages;
    }

    public ThreadIdentifier getThreadIdentifier() {
        return mThreadIdentifier;
    }
}
